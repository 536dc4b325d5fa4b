/*
 * Lets a player take parts off blocks: either single legs of tables and chairs, or parts described
 * by reloadable data definitions. Requests come in through handle or kickLeg, and target resolves
 * the main block and a block-local hit point. remove or removeLeg then check the cooldown and
 * protection and post a cancellable PartRemove event. After that they change the block or its
 * extra state, hand out the item, play effects and post PartRemoved. Both paths share a per-player
 * cooldown map and a removal counter. init must run at setup to register the reload listeners and
 * client sync.
 */
package de.calsator.physik.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.api.PartStateApi;
import de.calsator.physik.api.PhysikEvents;
import de.calsator.physik.block.FallenBlock;
import de.calsator.physik.block.FallenBlockEntity;
import de.calsator.physik.core.HoopDefs;
import de.calsator.physik.core.MaterialSounds;
import de.calsator.physik.core.PartDefs;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.core.Pose;
import de.calsator.physik.net.Payloads;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.AddServerReloadListenersEvent;
import de.calsator.neofab.neoforge.event.OnDatapackSyncEvent;
import de.calsator.neofab.neoforge.event.TagsUpdatedEvent;
import de.calsator.neofab.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Entfernen von Teilen: duerfen, Effekte, Datenzustand.
 */
public final class PartService {
	/**
	 * Blocks in either tag take the leg path in remove. Table legs come off as table-leg items and
	 * never break the block; chair legs come off as a club or a stick.
	 */
	public static final TagKey<Block> LEGS_TABLE = PhysikRules.tag("legs/table");
	public static final TagKey<Block> LEGS_CHAIR = PhysikRules.tag("legs/chair");
	/**
	 * Game tick of each player's last request that passed the cooldown. Weak keys let entries go
	 * once a player object is no longer referenced.
	 */
	private static final Map<ServerPlayer, Long> COOLDOWN = new WeakHashMap<>();
	private static long removed;

	private PartService() {}

	public static long removedCount() {
		return removed;
	}

	public static void init() {
		NeoForge.EVENT_BUS.addListener(AddServerReloadListenersEvent.class, (AddServerReloadListenersEvent event) -> {
			event.addListener(B7Physik.id("parts"), new Loader());
			event.addListener(B7Physik.id("hoops"), new HoopLoader());
		});
		// Each relevant player gets the raw part and hoop definitions, so the client works from
		// the same data as the server.
		NeoForge.EVENT_BUS.addListener(OnDatapackSyncEvent.class, (OnDatapackSyncEvent event) -> {
			event.getRelevantPlayers().forEach(player -> {
				PacketDistributor.sendToPlayer(player, new Payloads.PartDefs(PartDefs.raw()));
				PacketDistributor.sendToPlayer(player, new Payloads.HoopDefs(HoopDefs.raw()));
			});
		});
		NeoForge.EVENT_BUS.addListener(TagsUpdatedEvent.class, (TagsUpdatedEvent event) -> HoopDefs.clearCache());
	}

	/**
	 * Bestimmt den Hauptblock und rechnet den Weltpunkt in lokale Koordinaten um;
	 * bei gefallenen Bloecken ueber die inverse Lage-Matrix.
	 */
	static Target target(ServerLevel level, BlockPos interacted, Vec3 point) {
		BlockPos pos = CarryService.master(level, interacted);
		BlockState shown = level.getBlockState(pos);
		// Offset from the block's minimum corner. For example, the point (10.3, 64.5, -2.2) at pos
		// (10, 64, -3) gives (0.3, 0.5, 0.8).
		Vec3 raw = point.subtract(pos.getX(), pos.getY(), pos.getZ());
		if (shown.getBlock() instanceof FallenBlock) {
			FallenBlockEntity fallen = FallenBlock.be(level, pos);
			if (fallen != null) {
				// The inverted pose matrix maps the hit back into the unrotated block frame. Leg
				// boxes and part shapes can then be tested as if the block stood upright.
				Vector3f local = new Matrix4f(fallen.matrix()).invert()
						.transformPosition(new Vector3f((float) raw.x, (float) raw.y, (float) raw.z));
				// For a fallen block, shown is the block in the world and state is the block it
				// represents.
				return new Target(pos, shown, fallen.original(), fallen, new Vec3(local.x, local.y, local.z));
			}
		}
		// Plain block: shown and logical state are the same, and there is no entity.
		return new Target(pos, shown, shown, null, raw);
	}

	public static void handle(ServerPlayer player, Payloads.Part msg) {
		if (!CarryService.enabled() || !CarryService.inReach(player,
				CarryService.master(player.level(), msg.pos()), msg.vr() ? msg.point() : null))
			return;
		// Der gemeldete Punkt muss nahe am Block liegen.
		if (msg.point().distanceTo(Vec3.atCenterOf(msg.pos())) > 2.0)
			return;
		// A blank part name becomes null, so legAt and PartDefs choose the part by the hit point
		// alone.
		remove(player, msg.pos(), msg.point(), msg.part().isBlank() ? null : msg.part(),
				switch (msg.method()) {
					case 1 -> "pry";
					case 2 -> "unscrew";
					case 3 -> "kick";
					default -> "tear";
				}, msg.hand() == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
	}

	/** Entfernt das Teil unter point (Bein zuerst, sonst Teiletabelle). */
	public static boolean remove(ServerPlayer player, BlockPos pos, Vec3 point,
			@Nullable String part, String method) {
		return remove(player, pos, point, part, method, InteractionHand.MAIN_HAND);
	}

	/**
	 * Checks run in this order: leg, part definition, method, tool, cooldown, protection, event.
	 * The cooldown is stamped as soon as it passes, so a later refusal by protection or by a
	 * listener still starts it.
	 */
	public static boolean remove(ServerPlayer player, BlockPos interacted, Vec3 point,
			@Nullable String part, String method, InteractionHand hand) {
		ServerLevel level = player.level();
		Target target = target(level, interacted, point);
		BlockPos pos = target.pos();
		long now = level.getGameTime();
		// Legs are tried first, so on a table or chair a hit on a leg box never reaches the part
		// table.
		int leg = legAt(target, part);
		if (leg >= 0)
			return removeLeg(player, target, leg, method, now);
		PartDefs.Def def = PartDefs.at(level, pos, target.state(), target.local(), part);
		if (def == null)
			return false;
		PartDefs.Method spec = def.methods().get(method);
		if (spec == null) {
			player.sendOverlayMessage(Component.translatable("message.b7_physik.part_method"));
			return false;
		}
		if (!toolOk(player, spec)) {
			player.sendOverlayMessage(Component.translatable("message.b7_physik.part_tool"));
			return false;
		}
		// The wait is half of the method's ticks but at least 4; see cooldownOk.
		if (!cooldownOk(player, now, spec.ticks()))
			return false;
		if (!Protection.mayTake(level, pos, target.shown(), player))
			return false;
		BlockState after = PartDefs.apply(def, target.state());
		ItemStack give = PartDefs.item(def, level.registryAccess());
		// Only tear and kick can hand out worn items, and only if the item can take damage and the
		// method allows wear.
		if (!give.isEmpty() && (method.equals("tear") || method.equals("kick"))
				&& give.isDamageableItem() && spec.damageMax() > 0.0f
				&& level.getRandom().nextDouble() < chanceDamaged()) {
			// Wear is uniform between damageMin and damageMax. With a maximum damage of 100, wear
			// 0.42 gives damage 42, and wear 1.0 gives 100, clamped to 99 so the item never
			// arrives broken.
			float wear = spec.damageMin() + level.getRandom().nextFloat()
					* (spec.damageMax() - spec.damageMin());
			give.setDamageValue(Math.min(give.getMaxDamage() - 1,
					Math.round(give.getMaxDamage() * wear)));
		}
		Map<String, String> extras = PartDefs.extraSets(def);
		// From here on, the new state, the item and the extra values are read back from the event
		// rather than from the locals.
		PhysikEvents.PartRemove preWeg = new PhysikEvents.PartRemove(player, pos, target.state(),
				after, def.part(), method, def.source().toString(), give, extras);
		if (NeoForge.EVENT_BUS.post(preWeg).isCanceled())
			return false;
		// Zusatzzustaende ersetzen den Blockwechsel; scheitert das Setzen, wird nichts entfernt.
		if (preWeg.extraAfter().isEmpty()) {
			// A definition with extra sets is never carried out as a plain block change.
			if (!extras.isEmpty())
				return false;
			apply(level, target, preWeg.after());
		} else if (!commitExtra(level, target, def, preWeg))
			return false;
		// The item goes to the requesting hand if that hand is empty, else into the inventory,
		// else it drops at the hit point.
		give(player, preWeg.item(), point, hand);
		effects(level, point, method, spec.noise(), player, target.state());
		NeoForge.EVENT_BUS.post(new PhysikEvents.PartRemoved(player, pos, preWeg.after(),
				def.part(), method, preWeg.item()));
		removed++;
		return true;
	}

	private static boolean commitExtra(ServerLevel level, Target target, PartDefs.Def def,
			PhysikEvents.PartRemove preWeg) {
		Map<String, String> extras = preWeg.extraAfter();
		// The extra state is set only on the server thread, for exactly one field, and only if no
		// listener changed the new block state. The block must also still be the one targeted, and
		// the definition must still match it.
		if (!level.getServer().isSameThread() || extras.size() != 1
				|| preWeg.after() != target.state() || !current(level, target)
				|| !def.matches(level, target.pos(), target.state()))
			return false;
		Map.Entry<String, String> entry = extras.entrySet().iterator().next();
		String field = entry.getKey();
		String value = entry.getValue();
		String whenValue = def.when().get(field);
		// The field must be an extra field with a value in the definition's when map. The new
		// value must be non-blank and differ, ignoring case, from that when value. It must also
		// differ from the value currently stored.
		if (!PartStateApi.isExtra(field) || whenValue == null || value == null || value.isBlank()
				|| whenValue.equalsIgnoreCase(value)
				|| Objects.equals(PartStateApi.get(level, target.pos(), target.state(), field), value))
			return false;
		PartStateApi.set(level, target.pos(), target.state(), field, value);
		// Success is confirmed by reading the value back from a block that is still current.
		if (current(level, target) && Objects.equals(
				PartStateApi.get(level, target.pos(), target.state(), field), value))
			return true;
		B7Physik.LOGGER.warn("B7PHYSIK Zusatzzustand {}={} an {} nicht gesetzt",
				field, value, target.pos().toShortString());
		return false;
	}

	/**
	 * Identity checks: the world still holds the same shown state and, for fallen blocks, the same
	 * entity with the same original state.
	 */
	private static boolean current(ServerLevel level, Target target) {
		if (level.getBlockState(target.pos()) != target.shown())
			return false;
		FallenBlockEntity fallen = target.fallen();
		return fallen == null || (level.getBlockEntity(target.pos()) == fallen
				&& fallen.original() == target.state());
	}

	/**
	 * Falls back to a 50% chance if the config value cannot be read.
	 */
	private static double chanceDamaged() {
		try {
			return PhysikConfig.PART_TEAR_DAMAGE_CHANCE.get();
		} catch (RuntimeException ignored) {
			return 0.5;
		}
	}

	/**
	 * A null tool tag allows any tool; an item in either hand counts.
	 */
	private static boolean toolOk(ServerPlayer player, PartDefs.Method spec) {
		return spec.tools() == null || player.getMainHandItem().is(spec.tools())
				|| player.getOffhandItem().is(spec.tools());
	}

	/**
	 * Denied requests do not move the stamp. With ticks 30 the wait is max(4, 15) = 15, so a
	 * request at tick 110 after a stamp at 100 is refused and the stamp stays at 100.
	 */
	private static boolean cooldownOk(ServerPlayer player, long now, int ticks) {
		Long last = COOLDOWN.get(player);
		if (last != null && now - last < Math.max(4, ticks / 2))
			return false;
		COOLDOWN.put(player, now);
		return true;
	}

	/**
	 * An air result is replaced by the fluid's block, so a waterlogged block leaves its water
	 * behind. A fallen block keeps its pose, yaw, legs, hits and class and only swaps the state it
	 * represents.
	 */
	private static void apply(ServerLevel level, Target target, BlockState after) {
		if (target.fallen() != null) {
			if (after.isAir())
				level.setBlock(target.pos(), target.shown().getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
			else {
				FallenBlockEntity fallen = target.fallen();
				fallen.set(after, fallen.pose(), fallen.yaw16(), fallen.legs(), fallen.hits(), fallen.cls());
			}
		} else
			level.setBlock(target.pos(), after.isAir()
					? target.shown().getFluidState().createLegacyBlock() : after, 3);
	}

	static void give(ServerPlayer player, ItemStack stack, Vec3 point) { give(player, stack, point, InteractionHand.MAIN_HAND); }

	/**
	 * An empty stack does nothing. If the inventory refuses the stack, it drops at the point with
	 * the normal pickup delay.
	 */
	static void give(ServerPlayer player, ItemStack stack, Vec3 point, InteractionHand hand) {
		if (stack.isEmpty())
			return;
		if (player.getItemInHand(hand).isEmpty())
			player.setItemInHand(hand, stack);
		else if (!player.getInventory().add(stack)) {
			ItemEntity drop = new ItemEntity(player.level(), point.x, point.y, point.z, stack);
			drop.setDefaultPickUpDelay();
			player.level().addFreshEntity(drop);
		}
	}

	private static void effects(ServerLevel level, Vec3 point, String method,
			PhysikRules.Noise noise, ServerPlayer player, BlockState state) {
		// The default branch covers tear, kick and any other method string, playing a break sound
		// for the targeted block as well.
		switch (method) {
			case "pry" -> Noise.sound(level, point, SoundEvents.WOODEN_TRAPDOOR_OPEN, 0.5f, 0.7f);
			case "unscrew" -> Noise.sound(level, point, SoundEvents.CHAIN_STEP, 0.4f, 1.6f);
			default -> {
				Noise.sound(level, point, SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, 0.6f, 1.25f);
				Noise.sound(level, point, state.getSoundType().getBreakSound(), 0.8f, 0.9f);
			}
		}
		Noise.emit(level, point, noise, player);
	}

	static boolean legged(BlockState state) {
		return state.is(LEGS_TABLE) || state.is(LEGS_CHAIR);
	}

	/**
	 * Four corner posts, 5/16 of a block square and 0.75 high. Their order (NW, NE, SE, SW)
	 * matches LEG_NAMES and the bit positions in the legs mask.
	 */
	private static final AABB[] LEG_BOXES = {
			new AABB(0.0, 0.0, 0.0, 5.0 / 16.0, 0.75, 5.0 / 16.0),
			new AABB(11.0 / 16.0, 0.0, 0.0, 1.0, 0.75, 5.0 / 16.0),
			new AABB(11.0 / 16.0, 0.0, 11.0 / 16.0, 1.0, 0.75, 1.0),
			new AABB(0.0, 0.0, 11.0 / 16.0, 5.0 / 16.0, 0.75, 1.0)
	};
	private static final String[] LEG_NAMES = {"leg_nw", "leg_ne", "leg_se", "leg_sw"};

	/** Index des naechstgelegenen noch vorhandenen Beins am Punkt, sonst -1. */
	static int legAt(Target target, @Nullable String leg) {
		if (!legged(target.state()))
			return -1;
		// A set bit marks a leg already removed. An upright block without an entity counts as
		// having all four legs.
		int legs = target.fallen() != null ? target.fallen().legs() : 0;
		int best = -1;
		double bestDistance = Double.MAX_VALUE;
		for (int index = 0; index < 4; index++) {
			if ((legs & 1 << index) != 0 || leg != null && !leg.equals(LEG_NAMES[index]))
				continue;
			AABB grown = LEG_BOXES[index].inflate(0.06);
			// A named leg is taken if it is still present, wherever the point lies. Without a
			// name, the point must lie inside a box grown by 0.06, and the box whose centre is
			// nearest wins. For example, the local point (0.1, 0.3, 0.1) selects index 0.
			if (leg != null || grown.contains(target.local())) {
				double distance = grown.getCenter().distanceToSqr(target.local());
				if (distance < bestDistance) {
					bestDistance = distance;
					best = index;
				}
			}
		}
		return best;
	}

	private static boolean removeLeg(ServerPlayer player, Target target, int leg, String method, long now) {
		ServerLevel level = player.level();
		// These values go through cooldownOk's halving, giving waits of 35 ticks for unscrew, 15
		// for pry and 8 otherwise.
		int cooldown = method.equals("unscrew") ? 70 : method.equals("pry") ? 30 : 16;
		if (!cooldownOk(player, now, cooldown))
			return false;
		if (!Protection.mayTake(level, target.pos(), target.shown(), player))
			return false;
		boolean fused = target.state().is(LEGS_TABLE);
		ItemStack give = legItem(fused, method, level);
		// The mask already includes the leg being removed.
		int legs = (target.fallen() != null ? target.fallen().legs() : 0) | 1 << leg;
		PhysikEvents.PartRemove preWeg = new PhysikEvents.PartRemove(player, target.pos(),
				target.state(), target.state(), LEG_NAMES[leg], method, "legs", give);
		if (NeoForge.EVENT_BUS.post(preWeg).isCanceled())
			return false;
		PhysikRules.ThrowClass clazz = PhysikRules.throwClass(target.state());
		String cls = clazz == null ? "" : clazz.id();
		// A non-table whose fourth leg goes is cleared and, if it has a throw class, broken as an
		// object. Tables stay in place with any number of legs.
		if (Integer.bitCount(legs) >= 4 && !fused) {
			level.setBlock(target.pos(), target.shown().getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
			if (clazz != null)
				Breakage.breakObject(level, Vec3.atCenterOf(target.pos()), target.state(), clazz, player);
		} else if (target.fallen() != null) {
			FallenBlockEntity fallen = target.fallen();
			// A fallen block only updates its legs mask.
			fallen.set(fallen.original(), fallen.pose(), fallen.yaw16(), legs, fallen.hits(), fallen.cls());
		} else {
			// Aufrecht: neu als Objekt mit fehlendem Bein platzieren, sonst Ursprungszustand zuruecksetzen.
			level.setBlock(target.pos(), target.shown().getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
			if (!Placement.place(level, target.pos(), target.state(), Pose.UPRIGHT, 0, legs, 0, cls, player)) {
				// Restores the original block. The cooldown stamped above stays in effect.
				level.setBlock(target.pos(), target.state(), Block.UPDATE_ALL);
				return false;
			}
		}
		Vec3 point = Vec3.atCenterOf(target.pos());
		give(player, preWeg.item(), point);
		// Tear and kick make a loud noise (strength 0.8, range 18, 90 ticks); the other methods
		// make a quiet one (0.25, 6, 40). Only the loud one reaches the 0.5 hint threshold in
		// Noise.emit.
		effects(level, point, method, method.equals("tear") || method.equals("kick")
				? new PhysikRules.Noise(0.8, 18.0, 90) : new PhysikRules.Noise(0.25, 6.0, 40), player, target.state());
		// Blocks without a throw class use the "holz" impact sound.
		Noise.sound(level, point, MaterialSounds.impact(clazz == null ? "holz" : clazz.material()), 0.6f, 0.8f);
		NeoForge.EVENT_BUS.post(new PhysikEvents.PartRemoved(player, target.pos(), target.state(),
				LEG_NAMES[leg], method, preWeg.item()));
		removed++;
		return true;
	}

	private static ItemStack legItem(boolean fused, String method, ServerLevel level) {
		ItemStack stack;
		if (fused)
			stack = new ItemStack(B7Physik.TABLE_LEG.get());
		else {
			// The club item is used when it is registered; otherwise a stick is given.
			Item club = BuiltInRegistries.ITEM.getOptional(Identifier.parse("b7_gear:plank_club"))
					.orElse(Items.STICK);
			stack = new ItemStack(club);
		}
		// Worn legs take 10% to 45% of maximum damage. With a maximum of 60 and a roll of 0.5,
		// 0.275 × 60 = 16.5 rounds to 17.
		if (stack.isDamageableItem() && (method.equals("tear") || method.equals("kick"))
				&& level.getRandom().nextDouble() < chanceDamaged())
			stack.setDamageValue(Math.min(stack.getMaxDamage() - 1,
					Math.round(stack.getMaxDamage() * (0.1f + level.getRandom().nextFloat() * 0.35f))));
		return stack;
	}

	/** Tritt ein Bein eines umgefallenen Moebelstuecks ab. */
	public static boolean kickLeg(ServerPlayer player, FurnitureService.Info info, Vec3 point) {
		// Only fallen furniture that is not upright and whose represented block has legs
		// qualifies.
		if (!info.fallen() || info.pose() == Pose.UPRIGHT || !legged(info.original()))
			return false;
		Target target = target(player.level(), info.pos(), point);
		int leg = legAt(target, null);
		if (leg < 0) // Punkt daneben: das erste freie Bein wird abgenommen.
			for (int index = 0; index < 4; index++)
				if ((target.fallen().legs() & 1 << index) == 0) {
					leg = index;
					break;
				}
		// If all four bits are set, leg stays -1 and nothing is removed.
		return leg >= 0 && removeLeg(player, target, leg, "kick", player.level().getGameTime());
	}

	/**
	 * Reads every JSON file under b7_physik/hoops on reload. An unreadable file is logged and
	 * skipped without stopping the others, and the collected map goes to HoopDefs.
	 */
	static final class HoopLoader extends SimplePreparableReloadListener<Map<Identifier, JsonElement>> {
		private static final FileToIdConverter FILES = FileToIdConverter.json("b7_physik/hoops");

		@Override
		protected Map<Identifier, JsonElement> prepare(ResourceManager manager, ProfilerFiller profiler) {
			HashMap<Identifier, JsonElement> all = new HashMap<>();
			for (var entry : FILES.listMatchingResources(manager).entrySet())
				try (var reader = entry.getValue().openAsReader()) {
					all.put(FILES.fileToId(entry.getKey()), JsonParser.parseReader(reader));
				} catch (Exception exception) {
					B7Physik.LOGGER.warn("B7PHYSIK Korb-Datei {} nicht lesbar: {}",
							entry.getKey(), exception.toString());
				}
			return all;
		}

		@Override
		protected void apply(Map<Identifier, JsonElement> objects, ResourceManager manager,
				ProfilerFiller profiler) {
			HoopDefs.load(objects);
		}
	}

	/**
	 * Same as HoopLoader, but for part definitions under b7_physik/parts, which go to PartDefs.
	 */
	static final class Loader extends SimplePreparableReloadListener<Map<Identifier, JsonElement>> {
		private static final FileToIdConverter FILES = FileToIdConverter.json("b7_physik/parts");

		@Override
		protected Map<Identifier, JsonElement> prepare(ResourceManager manager, ProfilerFiller profiler) {
			HashMap<Identifier, JsonElement> all = new HashMap<>();
			for (var entry : FILES.listMatchingResources(manager).entrySet())
				try (var reader = entry.getValue().openAsReader()) {
					all.put(FILES.fileToId(entry.getKey()), JsonParser.parseReader(reader));
				} catch (Exception exception) {
					B7Physik.LOGGER.warn("B7PHYSIK Teile-Datei {} nicht lesbar: {}",
							entry.getKey(), exception.toString());
				}
			return all;
		}

		@Override
		protected void apply(Map<Identifier, JsonElement> objects, ResourceManager manager,
				ProfilerFiller profiler) {
			PartDefs.load(objects);
		}
	}

	private static TagKey<Item> itemTag(String path) {
		return TagKey.create(Registries.ITEM, B7Physik.id(path));
	}

	/**
	 * pos is the main block, shown is what the world holds, and state is the block it stands for.
	 * fallen is the entity of a fallen block or null, and local is the hit point in the block's
	 * own frame.
	 */
	record Target(BlockPos pos, BlockState shown, BlockState state,
			@Nullable FallenBlockEntity fallen, Vec3 local) {}
}
