/*
 * Turns the interact and kick keys and the tracked VR hands into physics actions on the client:
 * grabbing, placing, throwing, kicking, dragging, pushing, catching, tapping, moving furniture and
 * taking parts off blocks, each sent to the server as a payload. Desktop input runs through a
 * small state machine in `mode`: `press` picks a mode from what the player holds or looks at,
 * `tick` advances it once per client tick, and `release` finishes it and always drops back to
 * `NONE`. The kick key charges on press and fires on release, and VR gestures can start and end
 * that same charge through their own flag. In VR, `vrTick` tries a fixed chain of handlers for
 * each hand until one takes the hand, while `vrFrame` moves active drags and pushes every frame.
 * All state is static and shared, so `hint`, `progress` and `disconnected` read or reset the same
 * fields the input paths write.
 */
package de.calsator.physik.client;

import com.mojang.blaze3d.platform.InputConstants;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.api.GrabDragApi;
import de.calsator.physik.api.InteractPriorityApi;
import de.calsator.physik.block.BallBlock;
import de.calsator.physik.block.DebrisBlock;
import de.calsator.physik.block.FallenBlock;
import de.calsator.physik.block.FallenBlockEntity;
import de.calsator.physik.block.FallenPartBlock;
import de.calsator.physik.client.vr.Anfassen;
import de.calsator.physik.client.vr.Gehalten;
import de.calsator.physik.client.vr.Haende;
import de.calsator.physik.client.vr.Hover;
import de.calsator.physik.client.vr.Magazin;
import de.calsator.physik.client.vr.Waffe;
import de.calsator.physik.core.BallLaunch;
import de.calsator.physik.core.PartDefs;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.entity.BallEntity;
import de.calsator.physik.entity.PropEntity;
import de.calsator.physik.item.BallItem;
import de.calsator.physik.item.Held;
import de.calsator.physik.net.Payloads;
import de.calsator.physik.server.RideHooks;

import java.lang.reflect.Field;
import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import de.calsator.neofab.BrueckeKlient;
import de.calsator.neofab.neoforge.client.event.InputEvent;
import de.calsator.neofab.neoforge.client.event.MovementInputUpdateEvent;
import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;
import de.calsator.neofab.neoforge.client.settings.KeyConflictContext;
import de.calsator.neofab.neoforge.client.settings.KeyModifier;
import de.calsator.neofab.neoforge.common.ModConfigSpec;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Die Bedienung der Physik: Desktop-Tasten (Anheben/Werfen, Treten) und die Hände in VR
 * (Greifen, Ziehen, Schieben, Fangen, Tippen, Demontage).
 */
public final class Controls {
	/**
	 * Holds only static members and is never instantiated.
	 */
	private Controls() {}

	/** Eigene Kategorie für die beiden Tasten. */
	public static final KeyMapping.Category CATEGORY =
			new KeyMapping.Category(B7Physik.id("physik"));

	/**
	 * Press and release of this key drive the mode machine in onKey; it is active only in game and
	 * has no modifier.
	 */
	public static final KeyMapping INTERACT = BrueckeKlient.neuTasteMod("key.b7_physik.interact",
			KeyConflictContext.IN_GAME, KeyModifier.NONE, InputConstants.Type.KEYBOARD, 8, CATEGORY);

	/**
	 * Pressing this key starts a kick charge at a ball, or kicks a block at once; releasing it
	 * fires a pending ball charge.
	 */
	public static final KeyMapping KICK = BrueckeKlient.neuTasteMod("key.b7_physik.kick",
			KeyConflictContext.IN_GAME, KeyModifier.NONE, InputConstants.Type.KEYBOARD, 13, CATEGORY);

	/** Hebelwerkzeug für die Demontage. */
	static final TagKey<Item> PRY = TagKey.create(Registries.ITEM, B7Physik.id("pry_tools"));

	/** Schraubwerkzeug für die Demontage. */
	static final TagKey<Item> SCREW = TagKey.create(Registries.ITEM, B7Physik.id("screw_tools"));

	// ── Zustand ──────────────────────────────────────────────────────────────
	static long pressNanos;
	/**
	 * Time when the kick charge began; kickCharge measures against it and reaches full after 0.8
	 * seconds.
	 */
	static long kickNanos;
	/**
	 * True from a ball kick start until its release or cancel; while set, hint and progress show
	 * the kick charge instead of the mode.
	 */
	static boolean kickCharging;

	/** Der Tritt, den eine VR-Geste begonnen hat — nur sie schließt ihn auch wieder. */
	private static boolean vrKickCharging;
	/**
	 * Entity id of the kicked ball, or -1 when the kick aims at a ball block, in which case only
	 * kickPos identifies it.
	 */
	static int kickEntity = -1;
	static @Nullable BlockPos kickPos;

	/** Abkühlung je Hand für Ballschläge. */
	static final int[] ballCooldown = new int[2];
	/**
	 * Ticks until the next ride push may be sent: walking into a ride sets 10, an attack or hand
	 * slap sets 6.
	 */
	static int rideCooldown;

	/** Was die Taste gerade tut. */
	enum Mode { NONE, HELD, PENDING, FURNITURE, PART, DRAG, CONSUMED }
	/**
	 * Current state of the interact key; CONSUMED means the press already did its work and nothing
	 * more happens until release resets it to NONE.
	 */
	static Mode mode = Mode.NONE;
	/**
	 * `now` counts client ticks and rises first in every tick; pressTick is `now` at the last
	 * press, so hold times are plain differences such as now - pressTick.
	 */
	static int pressTick, now;

	/** Ziel des Drucks. */
	static @Nullable BlockPos target;
	/** Wohin der Strahl im Ziel fiel. */
	static @Nullable Vec3 targetPoint;
	/** Die getroffene Seite des Ziels. */
	static Direction targetFace = Direction.UP;
	/** Das Bauteil, das gerade demontiert wird. */
	static @Nullable String partId;
	/**
	 * "tear", "pry" or "unscrew", chosen in startPart from the tools in hand; it selects both the
	 * tick count and the method byte sent to the server.
	 */
	static String partMethod = "tear";
	/**
	 * partTicks is how many ticks of aiming finish the part; partProgress counts up to it and
	 * resets on release.
	 */
	static int partTicks = 16, partProgress;
	/**
	 * Set once the backward key is pressed during a tear, which counts as the pulling motion that
	 * completes it.
	 */
	static boolean pullSeen;

	/** Die Zieh-Geste der Demontage, abgenommen vom Blick. */
	static final PullGesture PULL = new PullGesture();

	/** Wohin der Strahl im Teil traf. */
	static @Nullable Vec3 partHit;

	/** Die Hand, die gerade hält. */
	static InteractionHand heldHand = InteractionHand.MAIN_HAND;

	// ── Tastenlage (für das Verschieben) ──────────────────────────────────────
	static boolean inF, inB, inL, inR, inJ;
	/**
	 * Key states from the previous furniture tick, so furnitureTick reacts only to fresh presses,
	 * one step each.
	 */
	static boolean wasF, wasB, wasL, wasR, wasJ;

	/** Griffzustand je Hand aus dem letzten Tick. */
	static final boolean[] gripWas = new boolean[2];
	/** Ob ein anderer den aktuellen Griff dieser Hand beansprucht hat. */
	static final boolean[] gripClaimed = new boolean[2];
	/** Abkühlung je Hand für die Haptik an Möbeln. */
	static final int[] vrCooldown = new int[2];
	/** Abkühlung je Hand fürs Tippen. */
	static final int[] tapCooldown = new int[2];
	/**
	 * Handle of the desktop drag; released and cleared on key release, or cleared when the handle
	 * reports it is no longer live.
	 */
	static GrabDragApi.Handle drag;
	/**
	 * Eye-to-grab distance, fixed at the press, so the drag point stays that far along the look
	 * direction.
	 */
	static double dragDistance;
	/**
	 * Drag point of the previous tick; the difference to the current point times 20 gives the
	 * velocity in blocks per second.
	 */
	static Vec3 dragLast = Vec3.ZERO;

	/** Ziehen mit der Hand, je Hand ein Zug. */
	static final GrabDragApi.Handle[] vrDrag = new GrabDragApi.Handle[2];
	static final Vec3[] vrDragLast = new Vec3[2];

	/** Versatz zwischen Hand und Greifpunkt beim Ziehen. */
	static final Vec3[] vrDragOff = {Vec3.ZERO, Vec3.ZERO};

	/** Schieben mit der offenen Hand. */
	static final GrabDragApi.Handle[] vrPush = new GrabDragApi.Handle[2];
	/**
	 * Unit direction of the hand velocity when each hand's push began; later hand velocity is
	 * measured along it.
	 */
	static final Vec3[] pushDir = {Vec3.ZERO, Vec3.ZERO};

	/** Ticks seit Beginn des Schiebens und Abkühlung danach. */
	static final int[] pushTicks = new int[2];
	/**
	 * Ticks before a hand may start a new push; set to 8 when a push ends.
	 */
	static final int[] pushCooldown = new int[2];

	/** Höchster Tempoanteil in Schubrichtung seit Beginn des Schiebens. */
	static final double[] pushMax = new double[2];

	/** Abkühlung je Hand nach einem Fang. */
	static final int[] catchCooldown = new int[2];
	/** Abkühlung je Hand für Stöße gegen einen Stapel. */
	static final int[] stapelCooldown = new int[2];
	/**
	 * Hand speed needed to start a push; with controller pressure above 0.03 the threshold drops
	 * to 0.15.
	 */
	static final double SCHIEB_TEMPO = 0.45;
	/** Fremdes Flag für die Beutesuche, per Reflexion erreicht. */
	private static Field lootQueued;
	/**
	 * Makes the reflective lookup run at most once; if it fails, lootQueued stays null and
	 * suppression skips the flag.
	 */
	private static boolean lootReflectTried;
	/** {@code ClientInput#moveVector}, per Reflexion erreicht. */
	private static Field moveVector;
	/** Fangradius in Blöcken. */
	static final double FANG_RADIUS = 0.16;
	/** Handtempo, ab dem ein Loslassen ein Wurf ist. */
	static final double WURF_TEMPO = 1.6;
	/** Wie tief unter dem Ablagepunkt nach einer Auflage gesucht wird. */
	static final double ABLAGE_HOEHE = 0.25;
	/**
	 * Reused callbacks for Hover: NOOP when clearing, HOVER_MAIN and HOVER_OFF to fire hover
	 * haptics on the matching hand.
	 */
	private static final Runnable NOOP = () -> {};
	private static final Runnable HOVER_MAIN = () -> Haptics.hover(true);
	private static final Runnable HOVER_OFF = () -> Haptics.hover(false);
	/** Wo die Fingerkuppe im letzten Tick stand — die Strecke, die das Tippen prüft. */
	static final Vec3[] fingerLast = new Vec3[2];
	/** Ticks, in denen nach einem Griff der linken Hand der Tausch der Hände nachgeholt wird. */
	static int takeWatch;
	/**
	 * Whether the main hand was empty when the off hand began a drag; vrTick swaps hands only in
	 * that case.
	 */
	static boolean takeMainLeer;

	/**
	 * Physics counts as on if reading the config flag throws.
	 */
	static boolean on() { try { return PhysikConfig.C_PHYSICS.get(); } catch (RuntimeException e) { return true; } }
	/**
	 * Grip state from the last vrTick, index 0 for the main hand and 1 for the off hand.
	 */
	public static boolean griffGedrueckt(boolean main) { return gripWas[main ? 0 : 1]; }

	/** Ein Fallblock mit Stapel darauf, gegen den die Hand seitlich stößt — sonst {@code null}. */
	static @Nullable BlockPos stapelAnHand(Level level, Vec3 handF, Vec3 tempo) {
		// Checks the block at the hand and the one below it, and only fallen blocks or their
		// parts, so a hand at the side of a lying piece still finds it.
		BlockPos foot = BlockPos.containing(handF);
		for (BlockPos c : new BlockPos[]{foot, foot.below()}) {
			BlockState st = level.getBlockState(c);
			boolean part = st.getBlock() instanceof FallenPartBlock;
			if (!part && !(st.getBlock() instanceof FallenBlock)) continue;
			/* Die Hand muss in der Form stecken, nicht bloß daneben. */
			VoxelShape box = st.getShape(level, c);
			// The hand must lie within the block's shape grown by 0.04 blocks, which lets a hand
			// resting on the surface count.
			if (box.isEmpty() || !box.move(c).bounds().inflate(0.04).contains(handF)) continue;
			// A part block is resolved through its offset to the master, the position where the
			// FallenBlockEntity is looked up.
			BlockPos master = part ? c.offset(FallenPartBlock.offset(st)) : c;
			if (!(level.getBlockEntity(master) instanceof FallenBlockEntity fe)) continue;
			// A fallen block with nothing on top is not a stack and is skipped.
			if (fe.oben().isEmpty()) continue;
			/* Nur ein Stoß zur Mitte hin zählt; steht die Hand genau in der Mitte, zählt das Tempo allein. */
			Vec3 center = box.move(c).bounds().getCenter();
			Vec3 toward = new Vec3(center.x - handF.x, 0, center.z - handF.z);
			Vec3 along = new Vec3(tempo.x, 0, tempo.z);
			// Speed toward the centre in the horizontal plane: with the hand at x 0.2 and the
			// centre at x 0.5, toward is (1,0,0); tempo (0.9,0,0.1) gives 0.9, above 0.6, so the
			// master is returned.
			double g = toward.lengthSqr() < 1e-4 ? along.length() : along.dot(toward.normalize());
			if (g > 0.6) return master;
		}
		return null;
	}

	/**
	 * Release of the interact key deliberately skips this check, so a mode can still end while a
	 * screen is open or the window is unfocused.
	 */
	static boolean canPlay(Minecraft mc) {
		return mc.player != null && mc.level != null && mc.getConnection() != null
				&& mc.player.isAlive() && !mc.player.isSpectator()
				&& mc.gui.screen() == null       // Truhe, Chat, Inventar — nicht mein Feld
				&& mc.isWindowActive();
	}

	/**
	 * Both kick checks run before the interact check, so a key bound to both kick and interact
	 * serves both; kick release needs only a running charge, not canPlay.
	 */
	public static void onKey(InputEvent.Key event) {
		Minecraft mc = Minecraft.getInstance();
		/* Tritt: auf Druck laden, beim Loslassen auslösen. */
		if (KICK.matches(event.getKeyEvent()) && event.getAction() == GLFW.GLFW_PRESS
				&& canPlay(mc) && on()) kick(mc);
		if (KICK.matches(event.getKeyEvent()) && event.getAction() == GLFW.GLFW_RELEASE
				&& kickCharging) kickRelease(mc);
		// Events for any other key stop here, so suppressOthers below runs only for events of the
		// interact key itself.
		if (!INTERACT.matches(event.getKeyEvent())) return;
		if (event.getAction() == GLFW.GLFW_PRESS) {
			if (canPlay(mc) && on() && !CoreBridge.blocksOtherInteraction()) press(mc);
		} else if (event.getAction() == GLFW.GLFW_RELEASE) {
			/* Auch ohne canPlay: Loslassen muss den Modus räumen, sonst klemmt er. */
			release(mc);
		}
		// After a release the mode is already NONE, so suppression applies only on presses that
		// started or kept a mode.
		if (mode != Mode.NONE) suppressOthers(mc, event);
	}

	/** Inventar-Taste und die fremde Beutesuche werden während einer Aktion stillgelegt. */
	private static void suppressOthers(Minecraft mc, InputEvent.Key event) {
		// Only swallows the inventory key when it matches this event, that is when it shares the
		// interact key.
		KeyMapping inv = mc.options.keyInventory;
		if (inv.matches(event.getKeyEvent())) {
			// Drains every queued click so none is handled later, then marks the key as up.
			while (inv.consumeClick()) { /* geschluckt, nicht nachgeholt */ }
			inv.setDown(false);
		}
		if (!lootReflectTried) {
			lootReflectTried = true;
			try {
				// The field is looked up once by class name; any linkage, reflective or runtime
				// failure leaves lootQueued null and nothing else changes.
				Class<?> cls = Class.forName("de.sevendaystocraft.settlements.runtime.client.RuntimeClientRegistration");
				lootQueued = cls.getDeclaredField("lootSearchQueued");
				lootQueued.setAccessible(true);
			} catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
				lootQueued = null; /* ohne die fremde Klasse läuft alles wie gehabt */
			}
		}
		// Clears the static field (null receiver) on each suppressed event; failures to write are
		// ignored.
		if (lootQueued != null) { try { lootQueued.setBoolean(null, false); } catch (RuntimeException | ReflectiveOperationException e) { /* */ } }
	}

	/** Die Hand, die ein Wurfstück oder einen Ball hält — die Haupthand zuerst. */
	static @Nullable InteractionHand heldHand(LocalPlayer p) {
		// Main hand wins when both hands hold a Held or ball item.
		if (Held.is(p.getMainHandItem()) || BallItem.is(p.getMainHandItem())) return InteractionHand.MAIN_HAND;
		if (Held.is(p.getOffhandItem()) || BallItem.is(p.getOffhandItem())) return InteractionHand.OFF_HAND;
		return null;
	}

	static boolean holding(ItemStack s) { return Held.is(s) || BallItem.is(s); }

	/**
	 * Distance from pt to the segment a–b: t is the projection clamped to 0..1, and a segment
	 * shorter than about 3e-5 uses a. For a=(0,0,0), b=(2,0,0), pt=(1,1,0), t is 0.5 and the
	 * distance 1; for pt=(3,1,0), t clamps to 1 and the distance is √2.
	 */
	static double segDist(Vec3 pt, Vec3 a, Vec3 b) {
		Vec3 d = b.subtract(a);
		double len2 = d.lengthSqr();
		double t = len2 < 1.0e-9 ? 0 : Math.max(0, Math.min(1, pt.subtract(a).dot(d) / len2));
		return pt.distanceTo(a.add(d.scale(t)));
	}

	/** Liegt unter dem Punkt eine Auflage, oder steckt er schon in etwas Festem? */
	static boolean aufAblage(Level level, Vec3 at) {
		// A collider hit within ABLAGE_HOEHE below counts as support, fluids ignored; failing
		// that, a point box grown by 0.05 that already collides also counts.
		return level.clip(new ClipContext(at, at.add(0, -ABLAGE_HOEHE, 0), ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, CollisionContext.empty())).getType() == HitResult.Type.BLOCK
				|| !level.noCollision(new AABB(at, at).inflate(0.05));
	}

	/** Möbel legt man hin — keins fliegt. */
	static boolean moebel(ItemStack s) {
		// Furniture is any Held item whose throw class id starts with "stuhl" or equals "tisch" or
		// "moebel_schwer"; VR releases of these always place, never throw.
		if (!Held.is(s)) return false;
		PhysikRules.ThrowClass tc = Held.cls(s);
		return tc != null && (tc.id().startsWith("stuhl") || tc.id().equals("tisch")
				|| tc.id().equals("moebel_schwer"));
	}

	private static void press(Minecraft mc) {
		LocalPlayer p = mc.player;
		// pressTick is set before the claim check, so even a claimed press restarts the hold
		// timer, while the mode stays as it was.
		pressTick = now;
		/* Beansprucht ein anderer die Interaktion, bleibt die Taste still. */
		if (InteractPriorityApi.claimed(p, mc.level, mc.hitResult, null)) return;
		// Wall-clock start for the ball throw charge, which uses nanoseconds rather than ticks.
		pressNanos = System.nanoTime();

		/* Trifft der Blick einen Ball, gehört die Geste dem Ball. */
		if (mc.hitResult instanceof EntityHitResult er && er.getEntity() instanceof BallEntity ball) {
			// Action 0 is sent with hand -1 and zero vectors, the desktop form; the later VR grab
			// uses the hand index and hand data.
			ClientPacketDistributor.sendToServer(new Payloads.BallAct((byte) 0, ball.getId(), ball.blockPosition(),
					(byte) -1, 0f, false, Vec3.ZERO, Vec3.ZERO));
			mode = Mode.CONSUMED;
			return;
		}

		/* Etwas in der Hand: Loslassen entscheidet zwischen Ablegen und Werfen. */
		InteractionHand hand = heldHand(p);
		// Holding something wins over any block in view; the aim is captured now but recaptured on
		// a short release.
		if (hand != null) {
			heldHand = hand;
			mode = Mode.HELD;
			captureAim(mc);
			return;
		}

		// Only a real block hit continues; a miss leaves the mode unchanged, so release does
		// nothing.
		if (mc.hitResult instanceof BlockHitResult bhr && bhr.getType() == HitResult.Type.BLOCK) {
			ClientLevel level = mc.level;

			/* Ein ziehbares Ziel geht allem anderen vor. */
			if (GrabDragApi.any()) {
				// Drag targets are searched first, with false marking the desktop path; a match
				// skips sweep, parts, grabbing and swinging.
				GrabDragApi.Handle h = GrabDragApi.find(level, bhr.getBlockPos(),
						level.getBlockState(bhr.getBlockPos()), bhr.getLocation(), false);
				if (h != null) {
					drag = h;
					dragDistance = p.getEyePosition().distanceTo(bhr.getLocation());
					dragLast = bhr.getLocation();
					mode = Mode.DRAG;
					return;
				}
			}

			// Multi-block fallen pieces are addressed by their master, so grab, part and furniture
			// checks all use one position.
			BlockPos anchor = master(level, bhr.getBlockPos());
			BlockState as = level.getBlockState(anchor);

			target = anchor;
			targetPoint = bhr.getLocation();
			targetFace = bhr.getDirection();
			// Sneaking on debris sweeps it instead of grabbing it.
			if (p.isShiftKeyDown() && as.getBlock() instanceof DebrisBlock) {
				/* Schleichen auf Trümmern: zusammenfegen. */
				ClientPacketDistributor.sendToServer(new Payloads.Sweep(anchor));
				mode = Mode.CONSUMED;
				return;
			}
			// A part under the hit point takes precedence over grabbing or furniture.
			String part = partAt(level, anchor, bhr.getLocation());
			if (part != null) { startPart(mc, part); return; }
			// PENDING defers the choice: tick upgrades it to FURNITURE after the hold time, and a
			// release before that grabs.
			if (grabbable(level, anchor) || FurnitureInfo.pushable(level, anchor)) {
				mode = Mode.PENDING; /* kurz → greifen, lang halten → verschieben */
				return;
			}
			// Swinging blocks are poked with the look direction times 1.8 and no mode is set, so
			// the press ends there.
			if (PhysikRules.swingClass(as) != null) {
				SwingManager.poke(anchor, p.getLookAngle().scale(1.8), bhr.getLocation(), true);
			}
		}
	}

	/** Merkt sich, wohin der Strahl gerade trifft. */
	private static void captureAim(Minecraft mc) {
		// On a miss target becomes null, so a short tap into the air places nothing.
		if (mc.hitResult instanceof BlockHitResult bhr && bhr.getType() == HitResult.Type.BLOCK) {
			target = bhr.getBlockPos();
			targetFace = bhr.getDirection();
			targetPoint = bhr.getLocation();
		} else target = null;
	}

	private static void release(Minecraft mc) {
		LocalPlayer p = mc.player;
		// Ticks between press and release; under 6 (0.3 s at 20 ticks per second) counts as a tap.
		int held = now - pressTick;
		switch (mode) {
			case HELD -> {
				if (p != null && holding(p.getItemInHand(heldHand))) {
					// The item is checked again because it may have left the hand since the press.
					if (held < 6) {
						/* Kurz getippt: auf den anvisierten Block ablegen. */
						captureAim(mc);
						if (target != null) {
							// Falls back to Vec3.ZERO when the hit is no longer a block.
							Vec3 hit = mc.hitResult instanceof BlockHitResult bh
									&& bh.getType() == HitResult.Type.BLOCK ? bh.getLocation() : Vec3.ZERO;
							// Hand as ordinal, face as 3D data value, false for desktop and -1 for
							// no yaw.
							ClientPacketDistributor.sendToServer(new Payloads.Place((byte) heldHand.ordinal(),
									target, (byte) targetFace.get3DDataValue(), false, hit, (byte) -1));
						}
					} else {
						// charge uses heldHand and pressTick, so it has to run before mode and
						// part fields reset below.
						float charge = charge(p);
						ClientPacketDistributor.sendToServer(new Payloads.Throw((byte) heldHand.ordinal(), charge, false,
								Vec3.ZERO, Vec3.ZERO));
						/* Ein Ball fliegt sofort als Vorschau, bis der Server ihn ablöst. */
						if (p.getItemInHand(heldHand).getItem() instanceof BallItem bi) {
							// Preview launch from the eye, plus the player's horizontal motion
							// capped at 0.35 and scaled by 0.8: moving at 0.5 caps to 0.35 and
							// adds 0.28 to the ball velocity.
							Vec3[] v = BallLaunch.desktop(mc.level, bi.kind, p.getEyePosition(), p.getLookAngle(),
									p.getYRot(), p.getXRot(), charge, true);
							Vec3 glide = p.getDeltaMovement().multiply(1, 0, 1);
							if (glide.length() > 0.35) glide = glide.normalize().scale(0.35);
							BallClient.ghost(bi.kind, v[0], v[1].add(glide.scale(0.80)));
						}
					}
				}
			}
			// A release before the furniture hold time grabs, if the target is still grabbable
			// now.
			case PENDING -> {
				/* Kurz gedrückt: greifen. */
				if (target != null && mc.level != null && grabbable(mc.level, target)) {
					ClientPacketDistributor.sendToServer(new Payloads.Grab(target, (byte) -1, false, Vec3.ZERO));
				}
			}
			case FURNITURE -> {
				// Step code 5 is sent when furniture mode ends; furnitureTick itself only sends 0
				// to 4.
				if (target != null) ClientPacketDistributor.sendToServer(new Payloads.Furniture(target, (byte) 5, 0f,
						false, 0f));
			}
			case DRAG -> {
				/* Das Loslassen nimmt das Tempo des letzten Ticks mit. */
				if (drag != null && p != null) {
					// Release velocity is the move of the drag point since the last tick times 20,
					// so the grabbed piece keeps the momentum of the last look movement.
					Vec3 ziehpunkt = p.getEyePosition().add(p.getLookAngle().scale(dragDistance));
					try { drag.release(ziehpunkt.subtract(dragLast).scale(20), false); } catch (RuntimeException ignored) {}
				}
				// Cleared even when the release throws, so a broken handle never survives into the
				// next press.
				drag = null;
			}
			default -> {}
		}
		// Every release ends here; target is kept, but partId and partProgress reset so a new part
		// press starts from zero.
		mode = Mode.NONE;
		partId = null;
		partProgress = 0;
	}

	/** Hält man lang, fliegt es härter. */
	static float charge(LocalPlayer p) {
		// Balls charge by time, full after 1.2 s; other items charge by ticks over a ramp from
		// their weight class (defaults 14 light, 20 medium, 32 heavy), so a heavy piece held 16
		// ticks gives 0.5.
		ItemStack it = p.getItemInHand(heldHand);
		if (BallItem.is(it)) return Math.min(1, (System.nanoTime() - pressNanos) / 1.2e9f);
		PhysikRules.ThrowClass tc = Held.cls(it);
		int ramp = tc == null ? 20 : switch (tc.weight()) {
			case MEDIUM -> safe(PhysikConfig.CHARGE_MEDIUM, 20);
			case HEAVY -> safe(PhysikConfig.CHARGE_HEAVY, 32);
			default -> safe(PhysikConfig.CHARGE_LIGHT, 14);
		};
		return Math.min(1, (float) (now - pressTick) / ramp);
	}

	/**
	 * Config reads that fall back to the given default if reading throws.
	 */
	static int safe(ModConfigSpec.IntValue v, int def) { try { return v.get(); } catch (RuntimeException e) { return def; } }
	static float safeF(ModConfigSpec.DoubleValue v, float def) { try { return v.get().floatValue(); } catch (RuntimeException e) { return def; } }

	/** Anker eines Mehrblock-Fallstücks, sonst der Block selbst. */
	static BlockPos master(ClientLevel level, BlockPos pos) {
		// A part block points to its master through its offset; any other block is its own anchor.
		BlockState st = level.getBlockState(pos);
		return st.getBlock() instanceof FallenPartBlock ? pos.offset(FallenPartBlock.offset(st)) : pos;
	}

	/**
	 * Fallen, debris and ball blocks are always grabbable; other blocks need no block entity and a
	 * throw class.
	 */
	static boolean grabbable(ClientLevel level, BlockPos pos) {
		BlockState st = level.getBlockState(pos);
		if (st.getBlock() instanceof FallenBlock || st.getBlock() instanceof DebrisBlock
				|| st.getBlock() instanceof BallBlock) return true;
		/* Blöcke mit Blockentität bleiben stehen. */
		if (st.hasBlockEntity()) return false;
		return PhysikRules.throwClass(st) != null;
	}

	/** Das Bauteil unter dem Treffpunkt, oder {@code null}. */
	static @Nullable String partAt(ClientLevel level, BlockPos pos, Vec3 hit) {
		// Turns the hit into a point inside the block, mostly 0..1 per axis, before matching it
		// against leg boxes and part definitions.
		BlockState phys = level.getBlockState(pos);
		BlockState st = phys;
		Vec3 inner = hit.subtract(pos.getX(), pos.getY(), pos.getZ());
		int legsRemoved = 0;
		if (phys.getBlock() instanceof FallenBlock
				&& level.getBlockEntity(pos) instanceof FallenBlockEntity fe) {
			st = fe.original();
			legsRemoved = fe.legs();
			/* Ein umgefallenes Stück ist gedreht — den Treffpunkt in seine ursprüngliche Lage zurückrechnen. */
			var m = new Matrix4f(fe.matrix()).invert();
			var p3 = m.transformPosition(new Vector3f((float) inner.x, (float) inner.y, (float) inner.z));
			inner = new Vec3(p3.x, p3.y, p3.z);
		}
		/* Beine von Tischen und Stühlen; schon entfernte Beine sind in legsRemoved als Bits gesetzt. */
		if (st.is(PhysikRules.tag("legs/table")) || st.is(PhysikRules.tag("legs/chair"))) {
			// Legs are corner columns 0.3125 wide, 0.5 tall for chairs and 0.75 for tables,
			// matched with 0.06 slack horizontally; with legsRemoved 0b0101 legs nw and se are
			// gone, so only ne and sw can be hit.
			double h = st.is(PhysikRules.tag("legs/chair")) ? 0.5 : 0.75;
			AABB[] legs = {new AABB(0, 0, 0, 0.3125, h, 0.3125), new AABB(0.6875, 0, 0, 1, h, 0.3125),
					new AABB(0.6875, 0, 0.6875, 1, h, 1), new AABB(0, 0, 0.6875, 0.3125, h, 1)};
			String[] names = {"leg_nw", "leg_ne", "leg_se", "leg_sw"};
			for (int leg = 0; leg < 4; leg++) {
				if ((legsRemoved & 1 << leg) == 0 && legs[leg].inflate(0.06, 0, 0.06).contains(inner)) return names[leg];
			}
		}
		// Anything that is not a leg is looked up in PartDefs with the same inner point and state.
		PartDefs.Def def = PartDefs.at(level, pos, st, inner, null);
		return def == null ? null : def.part();
	}

	/**
	 * Resets progress, pull flags, hit point and the pull gesture, so each part press starts
	 * fresh.
	 */
	private static void startPart(Minecraft mc, String id) {
		LocalPlayer p = mc.player;
		mode = Mode.PART;
		partId = id;
		partProgress = 0;
		pullSeen = false;
		partHit = null;
		PULL.reset();

		/* Das Werkzeug in einer der Hände bestimmt die Methode. */
		boolean pry = p.getMainHandItem().is(PRY) || p.getOffhandItem().is(PRY);
		boolean screw = p.getMainHandItem().is(SCREW) || p.getOffhandItem().is(SCREW);
		partMethod = pry ? "pry" : screw ? "unscrew" : "tear";
		// Config fallbacks: 30 ticks to pry, 70 to unscrew, 16 to tear.
		partTicks = switch (partMethod) {
			case "pry" -> safe(PhysikConfig.PART_TICKS_PRY, 30);
			case "unscrew" -> safe(PhysikConfig.PART_TICKS_UNSCREW, 70);
			default -> safe(PhysikConfig.PART_TICKS_TEAR, 16);
		};
	}

	// ── Tritt ────────────────────────────────────────────────────────────────
	public static boolean tryVrKick(Minecraft mc) {
		// Refuses while any kick charges; the VR flag is set only when kick started a ball charge,
		// not for an immediate block kick.
		if (!canPlay(mc) || !on() || kickCharging) return false;
		boolean started = kick(mc);
		vrKickCharging = started && kickCharging;
		return started;
	}

	public static void releaseVrKick(Minecraft mc) {
		// Only a charge that a VR gesture started is fired here, so a gesture never releases a
		// keyboard kick.
		if (!vrKickCharging) return;
		vrKickCharging = false;
		if (kickCharging) kickRelease(mc);
	}

	public static void cancelVrKick() {
		// Drops the VR charge without sending anything to the server.
		if (!vrKickCharging) return;
		vrKickCharging = false;
		kickCharging = false;
		kickEntity = -1;
		kickPos = null;
	}

	/** Beginnt einen Ballkick oder tritt sofort gegen einen Block; {@code true}, wenn etwas geschah. */
	private static boolean kick(Minecraft mc) {
		// Cleared first; tryVrKick sets it again after this returns if a charge began.
		vrKickCharging = false;
		BallEntity ball = null;
		if (mc.hitResult instanceof EntityHitResult er && er.getEntity() instanceof BallEntity b) ball = b;
		/* Kein Ball im Blick: einer vor den Füßen tut es auch. */
		if (ball == null && mc.level != null && mc.player != null) {
			// Falls back to a ball near the feet: 0.2 above the player plus 0.7 times the look
			// vector's horizontal parts, within 0.6 blocks.
			ball = BallClient.nearHand(mc.level, mc.player.position().add(0, 0.2, 0)
					.add(mc.player.getLookAngle().multiply(0.7, 0, 0.7)), 0.6);
		}
		// A ball within 2.6 blocks starts a charge that only the release fires.
		if (ball != null && ball.st.pos().distanceTo(mc.player.position()) < 2.6) {
			kickCharging = true;
			kickEntity = ball.getId();
			kickPos = ball.blockPosition();
			kickNanos = System.nanoTime();
			return true;
		}
		// A ball placed as a block charges the same way, addressed by kickPos alone with
		// kickEntity -1.
		if (mc.hitResult instanceof BlockHitResult ballHit && ballHit.getType() == HitResult.Type.BLOCK
				&& mc.level != null
				&& mc.level.getBlockState(ballHit.getBlockPos()).getBlock() instanceof BallBlock
				&& Vec3.atBottomCenterOf(ballHit.getBlockPos()).distanceTo(mc.player.position()) < 2.6) {
			kickCharging = true;
			kickEntity = -1;
			kickPos = ballHit.getBlockPos();
			kickNanos = System.nanoTime();
			return true;
		}
		// Any other block is kicked immediately and returns true only if a kick or poke was sent;
		// no charge is stored.
		if (mc.hitResult instanceof BlockHitResult blockHit && blockHit.getType() == HitResult.Type.BLOCK
				&& mc.level != null) {
			BlockPos anchor = master(mc.level, blockHit.getBlockPos());
			boolean done = false;
			if (FurnitureInfo.pushable(mc.level, anchor) || grabbable(mc.level, anchor)) {
				ClientPacketDistributor.sendToServer(new Payloads.Kick(anchor, blockHit.getLocation()));
				done = true;
			}
			if (PhysikRules.swingClass(mc.level.getBlockState(anchor)) != null) {
				SwingManager.poke(anchor, mc.player.getLookAngle().scale(3), blockHit.getLocation(), true);
				done = true;
			}
			return done;
		}
		return false;
	}

	static float kickCharge() {
		// Full after 0.8 s; 0.4 s gives 0.5, shown as 50 in the hint.
		return Math.min(1f, (System.nanoTime() - kickNanos) / 8e8f);
	}

	private static void kickRelease(Minecraft mc) {
		// kickPos is cleared after sending, so a second release or a missing connection sends
		// nothing more.
		vrKickCharging = false;
		kickCharging = false;
		if (kickPos != null && mc.getConnection() != null) {
			ClientPacketDistributor.sendToServer(new Payloads.BallAct((byte) 1, kickEntity, kickPos, (byte) -1,
					kickCharge(), false, Vec3.ZERO, Vec3.ZERO));
			kickPos = null;
		}
	}

	// ── Tick ─────────────────────────────────────────────────────────────────
	public static void tick(Minecraft mc) {
		// `now` rises before anything else, so everything later in the tick sees the new value.
		now++;
		BallClient.tick(mc);
		if (rideCooldown > 0) rideCooldown--;
		for (int i = 0; i < 2; i++) {
			if (ballCooldown[i] > 0) ballCooldown[i]--;
		}
		// Body pushes against rides are checked only every fourth tick (now & 3) and only after
		// rideCooldown reaches zero.
		if (canPlay(mc) && on() && rideCooldown == 0 && (now & 3) == 0) bodyOnRide(mc);
		VivecraftBridge.tickSim();

		for (int i = 0; i < 2; i++) {
			if (vrCooldown[i] > 0) vrCooldown[i]--;
			if (tapCooldown[i] > 0) tapCooldown[i]--;
			if (pushCooldown[i] > 0) pushCooldown[i]--;
			if (catchCooldown[i] > 0) catchCooldown[i]--;
			if (stapelCooldown[i] > 0) stapelCooldown[i]--;
		}
		// When play is paused, the mode survives and is dropped only when the player is gone.
		if (!canPlay(mc)) {
			VrPartGripClient.abort();
			/* Ohne Spieler (ausgeloggt) wird der Modus verworfen. */
			if (mode != Mode.NONE && mc.player == null) mode = Mode.NONE;
		} else if (on()) {
			LocalPlayer p = mc.player;
			switch (mode) {
				case HELD -> {
					/* Das Gehaltene ist weg — der Modus mit ihm. */
					if (heldHand(p) == null) mode = Mode.NONE;
				}
				case PENDING -> {
					// Default hold time for furniture is 8 ticks.
					int hold = safe(PhysikConfig.HOLD_TICKS_FURNITURE, 8);
					// Marking all keys as already down means keys held while entering furniture
					// mode cause no step until pressed again.
					if (now - pressTick >= hold && target != null
							&& FurnitureInfo.pushable(mc.level, target)) {
						/* Lang gehalten: ab jetzt steuern die Bewegungstasten das Möbel. */
						mode = Mode.FURNITURE;
						/* Schon gehaltene Tasten zählen nicht als neuer Druck. */
						wasJ = wasR = wasL = wasB = wasF = true;
					}
				}
				case FURNITURE -> furnitureTick(mc);
				case PART -> partTick(mc);
				case DRAG -> {
					if (drag != null) {
						/* Der Ziehpunkt wandert mit dem Blick. */
						Vec3 ziehpunkt = p.getEyePosition().add(p.getLookAngle().scale(dragDistance));
						boolean live;
						// The drag call throwing counts as no longer live, which ends dragging
						// with CONSUMED until release.
						try { live = drag.drag(ziehpunkt, ziehpunkt.subtract(dragLast).scale(20), false); }
						catch (RuntimeException e) { live = false; }
						dragLast = ziehpunkt;
						if (!live) { drag = null; mode = Mode.CONSUMED; }
					}
				}
				default -> {}
			}
			// Part grips are aborted on every tick that does not run vrTick.
			if (VivecraftBridge.active()) vrTick(mc);
			else VrPartGripClient.abort();
		} else VrPartGripClient.abort();
	}

	/** Läuft der Spieler gegen ein Fahrgeschäft, schiebt er es an. */
	private static void bodyOnRide(Minecraft mc) {
		// Moves under 0.05 blocks per tick horizontally, or riding anything, push nothing.
		LocalPlayer p = mc.player;
		Vec3 step = p.position().subtract(p.xo, p.yo, p.zo);
		if (step.horizontalDistanceSqr() < 0.0025 || p.isPassenger()) return; // steht oder sitzt schon

		// Scans every block the bounding box grown by 0.05 touches and pushes the first ride whose
		// shape box overlaps it.
		AABB reach = p.getBoundingBox().inflate(0.05);
		for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(reach.minX, reach.minY, reach.minZ),
				BlockPos.containing(reach.maxX, reach.maxY, reach.maxZ))) {
			BlockState st = mc.level.getBlockState(pos);
			if (!RideHooks.isRide(st)) continue;
			AABB sh = SwingManager.shapeBox(st).move(pos);
			if (sh.intersects(reach)) {
				// Push velocity is the last step times 20, in blocks per second, applied at the
				// shape's centre.
				ClientPacketDistributor.sendToServer(new Payloads.RidePush(pos.immutable(),
						step.scale(20), sh.getCenter()));
				rideCooldown = 10;
				return; // einer genügt
			}
		}
	}

	/** Im Möbelmodus wird jeder neue Tastendruck zu einem Schritt des Möbels. */
	private static void furnitureTick(Minecraft mc) {
		if (target == null) return;
		// Rising edges only: a key counts when down now and up in the previous tick.
		boolean f = inF && !wasF, b = inB && !wasB, l = inL && !wasL, r = inR && !wasR,
				fly = inJ && !wasJ;
		wasF = inF;
		wasB = inB;
		wasL = inL;
		wasR = inR;
		wasJ = inJ;
		/* 0 vor, 1 zurück, 2 links, 3 rechts, 4 Sprung */
		int step = -1;
		// Only one step per tick, chosen in the order jump, forward, back, left, right.
		if (fly) step = 4;
		else if (f) step = 0;
		else if (b) step = 1;
		else if (l) step = 2;
		else if (r) step = 3;
		if (step < 0) return;
		// Target moves one block along the player's horizontal facing for forward and back, so the
		// next step still addresses the moved piece; sideways steps keep it.
		ClientPacketDistributor.sendToServer(new Payloads.Furniture(target, (byte) step, mc.player.getYRot(),
				false, 1.0F));
		/* Das Ziel wandert mit dem Möbel. */
		if (step == 0) target = target.relative(Direction.fromYRot(mc.player.getYRot()));
		else if (step == 1) target = target.relative(Direction.fromYRot(mc.player.getYRot()).getOpposite());
		// A jump step ends furniture control until the key is released.
		if (step == 4) mode = Mode.CONSUMED;
	}

	private static void partTick(Minecraft mc) {
		if (target == null || partId == null) { mode = Mode.CONSUMED; return; }
		boolean manual = "tear".equals(partMethod);

		// The gesture is fed every tick, with config thresholds defaulting to 6 and 14 degrees.
		boolean keepPulling = PULL.feed(mc.player.getXRot(), mc.player.getYRot(),
				safeF(PhysikConfig.C_PULL_DOWN_DEG, 6), safeF(PhysikConfig.C_PULL_ANY_DEG, 14));
		// This check precedes the look check, so once a tear is charged the pull gesture finishes
		// it even if the view has turned away.
		if (manual && partProgress >= partTicks && keepPulling && partHit != null) {
			/* Abreißen fertig geladen und die Zieh-Geste erkannt. */
			ClientPacketDistributor.sendToServer(new Payloads.Part(target, partId, (byte) 0, false, partHit));
			mode = Mode.CONSUMED;
			return;
		}

		/* Der Blick muss auf dem Ziel bleiben. */
		if (!(mc.hitResult instanceof BlockHitResult b) || b.getType() != HitResult.Type.BLOCK
				|| !master(mc.level, b.getBlockPos()).equals(target)) {
			mode = Mode.CONSUMED;
			return;
		}
		// partHit stores the latest aimed point for the gesture-based completion above.
		partHit = b.getLocation();
		/* Rückwärts gehen gilt beim Abreißen als Ziehen. */
		if (mc.player.input.keyPresses.backward()) pullSeen = true;
		// With 16 tear ticks the gesture resets at tick 16, so only a pull after full charge
		// counts; pry and unscrew finish at partTicks without pulling.
		partProgress++;
		if (partProgress == partTicks) PULL.reset();
		boolean done = partProgress >= partTicks && (!manual || pullSeen);
		if (done) {
			// Method bytes: 0 tear, 1 pry, 2 unscrew.
			byte method = (byte) ("pry".equals(partMethod) ? 1 : "unscrew".equals(partMethod) ? 2 : 0);
			ClientPacketDistributor.sendToServer(new Payloads.Part(target, partId, method, false, b.getLocation()));
			mode = Mode.CONSUMED; /* nicht erneut senden, bis losgelassen */
		}
	}

	/** Liest die Bewegungstasten mit; im Möbelmodus bewegen sie den Spieler nicht. */
	public static void onMovementInput(MovementInputUpdateEvent e) {
		// Runs first, so keys it forces while leaning on a swing are recorded below as if pressed.
		leanOnSwing(e);

		// Outside furniture mode the keys are only recorded and still move the player.
		if (mode != Mode.FURNITURE) {
			var kp = e.getInput().keyPresses;
			inF = kp.forward();
			inB = kp.backward();
			inL = kp.left();
			inR = kp.right();
			inJ = kp.jump();
			return;
		}
		var kp = e.getInput().keyPresses;
		inF = kp.forward();
		inB = kp.backward();
		inL = kp.left();
		inR = kp.right();
		inJ = kp.jump();
		/* Nur Schleichen bleibt; Laufen und Springen gehören dem Möbel. */
		e.getInput().keyPresses = new Input(false, false, false, false, false, kp.shift(), false);
		try {
			// The field is looked up once and cached; failures are ignored and only the key
			// presses are cleared.
			if (moveVector == null) {
				moveVector = ClientInput.class.getDeclaredField("moveVector");
				moveVector.setAccessible(true);
			}
			moveVector.set(e.getInput(), Vec2.ZERO);
		} catch (RuntimeException | ReflectiveOperationException ignored) {}
	}

	/** Auf einer Schaukel in VR: den Kopf vor- oder zurücklehnen drückt vor bzw. zurück. */
	private static void leanOnSwing(MovementInputUpdateEvent e) {
		// Applies only in VR while riding a vehicle whose class simple name is "SwingEntity".
		LocalPlayer p = Minecraft.getInstance().player;
		if (p == null || !p.isPassenger() || p.getVehicle() == null || !VivecraftBridge.active()
				|| !p.getVehicle().getClass().getSimpleName().equals("SwingEntity")) return;
		Vec3 head = VivecraftBridge.head();
		if (head == null) return;
		Vec3 facing = Vec3.directionFromRotation(0f, p.yBodyRot);
		// Lean is the head's offset from the eye position along the horizontal body facing; beyond
		// ±0.08 blocks it forces forward or backward and keeps the other keys.
		double lean = head.subtract(p.getEyePosition()).dot(new Vec3(facing.x, 0, facing.z));
		Input kp = e.getInput().keyPresses;
		if (lean > 0.08) {
			e.getInput().keyPresses = new Input(true, false, kp.left(), kp.right(), kp.jump(), kp.shift(), kp.sprint());
		} else if (lean < -0.08) {
			e.getInput().keyPresses = new Input(false, true, kp.left(), kp.right(), kp.jump(), kp.shift(), kp.sprint());
		}
	}

	/** Ein Angriff auf Schwingblöcke stößt sie an, auf Fahrgeschäfte schiebt er sie. */
	public static void onInteraction(InputEvent.InteractionKeyMappingTriggered e) {
		// Only attacks are handled; the event is never cancelled, so the normal attack still
		// happens.
		if (!e.isAttack()) return;
		Minecraft mc = Minecraft.getInstance();
		if (!on() || mc.level == null || mc.player == null) return;
		if (mc.hitResult instanceof BlockHitResult h && h.getType() == HitResult.Type.BLOCK) {
			if (PhysikRules.swingClass(mc.level.getBlockState(h.getBlockPos())) != null) {
				SwingManager.poke(h.getBlockPos(), mc.player.getLookAngle().scale(3), h.getLocation(), true);
			}
			// A ride takes the look direction times 4 as push velocity and then waits 6 ticks.
			if (RideHooks.isRide(mc.level.getBlockState(h.getBlockPos())) && rideCooldown == 0) {
				ClientPacketDistributor.sendToServer(new Payloads.RidePush(h.getBlockPos(),
						mc.player.getLookAngle().scale(4), h.getLocation()));
				rideCooldown = 6;
			}
		}
	}

	// ── VR ───────────────────────────────────────────────────────────────────
	/** Je Frame: gezogene und geschobene Ziele folgen der Handfläche. */
	public static void vrFrame() {
		// OHNE_KOLLISION is set for each hand, even an invalid one, while it drags or pushes.
		for (int i = 0; i < 2; i++) {
			Haende.OHNE_KOLLISION[i] = vrDrag[i] != null || vrPush[i] != null;
			Haende.Hand hand = Haende.get(i == 0);
			if (!hand.valid) continue;
			try {
				// A drag follows the palm plus the offset kept at grab, a push follows the palm;
				// exceptions, linkage errors included, are swallowed per frame.
				if (vrDrag[i] != null) vrDrag[i].frame(hand.palm.add(vrDragOff[i]));
				else if (vrPush[i] != null) vrPush[i].frame(hand.palm);
			} catch (LinkageError | RuntimeException ignored) {}
		}
	}

	private static void vrTick(Minecraft mc) {
		// Part grips are started first each VR tick; skipped hands later report unavailable.
		VrPartGripClient.beginTick(mc);
		LocalPlayer p = mc.player;
		ClientLevel level = mc.level;

		/* Nach einem Griff der linken Hand landet das Genommene in der rechten — dann die Hände tauschen. */
		if (takeWatch > 0) {
			// takeWatch runs for 15 ticks after an off-hand drag starts.
			takeWatch--;
			// Swaps only if the main hand was empty at the grab, now holds a non-physics item, and
			// the off hand is empty, so the taken item ends in the hand that grabbed it.
			if (takeMainLeer && !p.getMainHandItem().isEmpty() && p.getOffhandItem().isEmpty()
					&& !holding(p.getMainHandItem()) && mc.getConnection() != null) {
				mc.getConnection().send(new ServerboundPlayerActionPacket(
						ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND,
						BlockPos.ZERO, Direction.DOWN));
				if (VivecraftBridge.TRACE) B7Physik.LOGGER.info("B7PHYSIK genommen in die linke Hand: {}", p.getMainHandItem());
				takeWatch = 0;
			}
		}

		for (int i = 0; i < 2; i++) {
			boolean main = i == 0;
			Haende.Hand hand = Haende.get(main);
			// Tracked hand data is preferred, the bridge's hand position is the fallback; no
			// position skips the hand.
			Vec3 pos = hand.valid ? hand.reach : VivecraftBridge.hand(main);
			if (pos == null) {
				VrPartGripClient.unavailable(i);
				continue;
			}
			Vec3 vel = hand.valid ? hand.vel : VivecraftBridge.velocity(main);
			if (vel == null) vel = Vec3.ZERO;
			Boolean taste = VrTasten.griff(main);
			// Grip source order: simulated grip, then VrTasten, then keys, where the main hand
			// also accepts the use key and the off hand only the interact key.
			boolean grip = VivecraftBridge.simulated() ? VivecraftBridge.simGrip(main)
					: taste != null ? taste
					: main ? mc.options.keyUse.isDown() || INTERACT.isDown() : INTERACT.isDown();
			// pressed and released are edges against the previous tick's grip, kept per hand in
			// gripWas.
			boolean pressed = grip && !gripWas[i];
			boolean released = !grip && gripWas[i];
			gripWas[i] = grip;

			/* Eine Waffe im Griff hat Vorrang vor allem anderen. */
			if (WaffeImGriff.tick(p, level, main, grip, pressed, released, pos, vel)) {
				VrPartGripClient.unavailable(i);
				continue;
			}
			if (!main) {
				Magazin.tickNebenhand(p, grip);
				if (Magazin.belegt()) {
					VrPartGripClient.unavailable(i);
					continue;
				}
				Waffe.tickNebenhand(p, grip);
				if (Waffe.nebenhandAmGriff()) {
					VrPartGripClient.unavailable(i);
					continue;
				}
			}
			// Weapons, magazines, off-hand weapon grip, cranks and part grips come first; each
			// that takes the hand ends its turn this tick.
			InteractionHand ih = main ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
			ItemStack stack = p.getItemInHand(ih);
			BlockPos hover = Hover.target(main);
			// Hover highlights are cleared whenever the hand grips, holds something, drags or
			// pushes.
			if (grip || !stack.isEmpty() || vrDrag[i] != null || vrPush[i] != null) {
				Hover.set(main, null, NOOP);
				Hover.setBox(main, null, NOOP);
			}
			int fach = Gehalten.fachVonHand(main);
			Vec3 tip = hand.valid ? hand.reachTip : pos;
			// Cranks are offered only to an empty hand that holds, leads, touches and drags
			// nothing.
			if (VrKurbelClient.tick(mc, i, grip, pressed,
					stack.isEmpty() && fach < 0 && !Gehalten.fachGefuehrt(main) && !Anfassen.haelt(main)
							&& vrDrag[i] == null && vrPush[i] == null, pos, tip)) {
				VrPartGripClient.unavailable(i);
				continue;
			}
			// Part grips need the same free hand plus a zero vrCooldown.
			if (VrPartGripClient.tick(mc, i, grip, pressed,
					stack.isEmpty() && fach < 0 && !Gehalten.fachGefuehrt(main) && !Anfassen.haelt(main)
							&& vrDrag[i] == null && vrPush[i] == null && vrCooldown[i] == 0, hand.valid, pos, tip)) {
				continue;
			}
			/* Ein abgegebener Teilgriff wird als frischer Griff am Übergabepunkt weitergeführt. */
			Vec3 handoff = VrPartGripClient.handoff(i);
			// A handed-off part grip counts as a fresh press so the drag search below starts at
			// the handoff point.
			if (handoff != null) pressed = true;

			// A held piece in a slot is released either by the hand letting go or, failing that,
			// through loslassen with the slot index.
			if (fach >= 0) {
				if (released) {
					if (Gehalten.handLoslassen(main)) Haptics.release(main);
					else loslassen(p, level, fach, hand, vel, pos);
				}
				continue;
			}
			// While leading a held piece, only a press to grab it with this hand as well is
			// handled.
			if (Gehalten.fachGefuehrt(main)) {
				if (pressed && Gehalten.zweitGreifen(main, pos, touching(level, pos))) Haptics.grab(main);
				continue;
			}
			// A Held or ball item in this hand is thrown or placed on release.
			if (holding(stack)) {
				if (released) loslassen(p, level, i, hand, vel, pos);
				continue;
			}
			// A press with an empty hand first tries to join a held piece as second hand.
			if (pressed && stack.isEmpty() && Gehalten.zweitGreifen(main, pos, touching(level, pos))) {
				Haptics.grab(main);
				continue;
			}
			if (Anfassen.haelt(main)) {
				Anfassen.tick(main, grip, pos, vel);
				continue;
			}
			// Only an empty, free hand on a fresh press tries Anfassen.
			if (pressed && stack.isEmpty() && vrDrag[i] == null && vrPush[i] == null
					&& Anfassen.versuchen(p, level, main, pos, tip)) continue;

			/* Laufender Zug: folgen, oder beim Loslassen mit dem Handtempo freigeben. */
			if (vrDrag[i] != null) {
				// Letting go throws the dragged piece with the hand velocity; true marks the VR
				// path.
				if (!grip) {
					try { vrDrag[i].release(vel, true); } catch (RuntimeException ignored) {}
					vrDrag[i] = null;
					Haptics.release(main);
				} else {
					boolean live;
					// A drag that throws or reports not live is dropped without haptics.
					try { live = vrDrag[i].drag(pos.add(vrDragOff[i]), vel, true); }
					catch (RuntimeException e) { live = false; }
					if (!live) vrDrag[i] = null;
				}
				continue;
			}

			/* Laufender Schub: hält nur, solange die Hand in Schubrichtung kräftig weiterdrückt. */
			if (vrPush[i] != null) {
				// A push lasts under 30 ticks with open empty hand and at least 0.12 along the
				// push direction and 80% of the best so far: max 0.5 allows 0.45 but ends at 0.35.
				pushTicks[i]++;
				double along = vel.dot(pushDir[i]);
				if (along > pushMax[i]) pushMax[i] = along;
				boolean weiter = !grip && stack.isEmpty() && along > 0.12 && along >= pushMax[i] * 0.8
						&& pushTicks[i] < 30;
				boolean live = false;
				if (weiter) {
					try { live = vrPush[i].drag(pos, vel, true); }
					catch (RuntimeException e) { live = false; }
				}
				if (!live) {
					try { vrPush[i].release(vel, true); } catch (RuntimeException ignored) {}
					if (VivecraftBridge.TRACE) {
						B7Physik.LOGGER.info("B7PHYSIK schieben ende {} nach {} ticks v={}",
								main ? "main" : "off", pushTicks[i], vel);
					}
					vrPush[i] = null;
					pushCooldown[i] = 8;
				}
				// A push that ended on a fresh press lets the rest of the chain run; otherwise the
				// hand's turn ends.
				if (!pressed || vrPush[i] != null) continue;
			}

			/* Seitlicher Stoß gegen einen Stapel. */
			if (!grip && stack.isEmpty() && stapelCooldown[i] == 0 && vel.horizontalDistance() > 0.7
					&& vel.horizontalDistance() > Math.abs(vel.y) * 0.8) {
				// Only runs for open, empty hands moving over 0.7 horizontally and faster sideways
				// than 0.8 times vertical speed.
				BlockPos stapel = stapelAnHand(level, pos, vel);
				if (stapel != null) {
					// Velocity is sent scaled by 0.05, per tick instead of per second.
					ClientPacketDistributor.sendToServer(new Payloads.StapelStoss(stapel, vel.scale(0.05), pos));
					Haptics.hit(main, 0.06f);
					stapelCooldown[i] = 10;
					if (VivecraftBridge.TRACE) {
						B7Physik.LOGGER.info("B7PHYSIK stapel stoss {} bei {} v={}",
								main ? "main" : "off", stapel.toShortString(), vel);
					}
					continue;
				}
			}

			/* Neuer Schub mit der offenen Hand; mit Druck auf dem Controller reicht weniger Tempo. */
			double schwelle = hand.valid && hand.druck > 0.03 ? 0.15 : SCHIEB_TEMPO;
			// Push start also needs no push cooldown and at least one registered drag target type.
			if (!grip && stack.isEmpty() && pushCooldown[i] == 0 && vel.length() > schwelle && GrabDragApi.any()) {
				GrabDragApi.Handle h = GrabDragApi.findPush(level, pos, vel);
				if (h != null) {
					vrPush[i] = h;
					// Direction and best speed start from this velocity and feed the continuation
					// rule above.
					pushDir[i] = vel.normalize();
					pushTicks[i] = 0;
					pushMax[i] = vel.length();
					// Haptic strength 0.025 + 0.012 per speed unit, capped at 0.08: speed 2 gives
					// 0.049, speed 5 caps.
					Haptics.hit(main, (float) Math.min(0.08, 0.025 + vel.length() * 0.012));
					if (VivecraftBridge.TRACE) {
						B7Physik.LOGGER.info("B7PHYSIK schieben start {} bei {} v={}", main ? "main" : "off", pos, vel);
					}
					continue;
				}
			}

			/* Neuer Zug: erst am Übergabepunkt, dann an mehreren Punkten rund um die Hand suchen. */
			if (pressed && stack.isEmpty() && GrabDragApi.any()) {
				Haende.Hand dirHand = Haende.get(main);
				// Eleven probe points: hand, fingertip, 5 cm steps on each axis, 5 cm along the
				// hand direction, and lower points under hand and tip.
				Vec3[] probes = {pos, tip, pos.add(0, 0.05, 0), pos.add(0, -0.05, 0),
						pos.add(0.05, 0, 0), pos.add(-0.05, 0, 0), pos.add(0, 0, 0.05),
						pos.add(0, 0, -0.05), pos.add(dirHand.dir.scale(0.05)),
						pos.add(0, -0.1, 0), tip.add(0, -0.08, 0)};
				GrabDragApi.Handle h = null;
				Vec3 at = pos;
				// The handoff point is tried before the probes; the first match wins.
				if (handoff != null) {
					BlockPos hp = BlockPos.containing(handoff);
					h = GrabDragApi.find(level, hp, level.getBlockState(hp), handoff, true);
					if (h != null) at = handoff;
				}
				if (h == null) {
					for (Vec3 probe : probes) {
						BlockPos pp = BlockPos.containing(probe);
						h = GrabDragApi.find(level, pp, level.getBlockState(pp), probe, true);
						if (h != null) {
							at = probe;
							break;
						}
					}
				}
				if (h != null) {
					vrDrag[i] = h;
					// The offset from hand to grab point keeps the piece where it was grabbed
					// relative to the hand.
					vrDragOff[i] = at.subtract(pos);
					// An off-hand drag arms the hand swap check for 15 ticks.
					if (!main) {
						takeWatch = 15;
						takeMainLeer = p.getMainHandItem().isEmpty();
					}
					if (VivecraftBridge.TRACE) {
						B7Physik.LOGGER.info("B7PHYSIK ziehen start {} bei {} versatz={}",
								main ? "main" : "off", at, vrDragOff[i]);
					}
					Haptics.grab(main);
					continue;
				}
			}

			/* Fangen: ein fliegendes Stück, dessen Bahn nah an der geschlossenen Hand vorbeiführt. */
			if (grip && stack.isEmpty() && catchCooldown[i] == 0) {
				// Catching needs a closed, empty hand and no recent catch.
				PropEntity caught = null;
				// best starts at FANG_RADIUS, so only a path passing within 0.16 blocks can catch.
				double best = FANG_RADIUS;
				// Only flying props within 1.2 blocks of the hand are considered.
				for (PropEntity prop : level.getEntitiesOfClass(PropEntity.class, new AABB(pos, pos).inflate(1.2))) {
					if (prop.mode() != PropEntity.FLYING) continue;
					// Distances use a point 0.25 above the prop's position.
					Vec3 mid = prop.position().add(0, 0.25, 0);
					Vec3 step = prop.position().subtract(prop.xo, prop.yo, prop.zo);
					// Without movement since the last tick, the prop's own motion stands in for
					// the step.
					if (step.lengthSqr() < 1e-8) step = prop.getDeltaMovement();
					/* Was sich schon von der Hand entfernt, wird nicht mehr gefangen. */
					if (pos.subtract(mid).dot(step.subtract(vel.scale(0.05))) <= 0 && mid.distanceTo(pos) > 0.06) continue;
					// The path checked runs from one step behind to two steps ahead; with a step
					// of 0.5 that covers 1.5 blocks around the prop.
					double d = segDist(pos, mid.subtract(step), mid.add(step.scale(2)));
					if (d < best) {
						best = d;
						caught = prop;
					}
				}
				if (caught != null) {
					// The catch is sent with the hand index and recorded locally at the hand at
					// once.
					ClientPacketDistributor.sendToServer(new Payloads.Catch(caught.getId(), (byte) i, pos));
					Gehalten.gefangenAnHand(main, pos, caught.state());
					if (VivecraftBridge.TRACE) {
						B7Physik.LOGGER.info("B7PHYSIK fang {} abstand={} tempo={}", main ? "main" : "off",
								String.format("%.3f", best),
								String.format("%.2f", caught.position().subtract(caught.xo, caught.yo, caught.zo).length() * 20));
					}
					Haptics.grab(main);
					catchCooldown[i] = 6;
					continue;
				}
			}

			// The claim is decided on press and kept while the grip holds; letting go clears it.
			if (pressed) gripClaimed[i] = InteractPriorityApi.claimed(p, level, null, pos);
			if (!grip) gripClaimed[i] = false;
			if (gripClaimed[i]) continue;

			/* Ball an der Hand: greifen oder schlagen. */
			BallEntity ball = BallClient.nearHand(level, pos, 0.14);
			// Balls within 0.14 blocks of an empty hand are grabbed on press or struck.
			if (ball != null && stack.isEmpty()) {
				if (pressed) {
					ClientPacketDistributor.sendToServer(new Payloads.BallAct((byte) 0, ball.getId(),
							ball.blockPosition(), (byte) i, 0f, true, pos, vel));
					Haptics.grab(main);
					continue;
				}
				// A strike needs an open hand, no ball cooldown, speed above 1.0 and motion toward
				// the ball.
				if (!grip && ballCooldown[i] == 0 && vel.length() > 1.0
						&& vel.dot(ball.st.pos().subtract(pos)) > 0) {
					ClientPacketDistributor.sendToServer(new Payloads.BallAct((byte) 2, ball.getId(),
							ball.blockPosition(), (byte) i, 0f, true, pos, vel));
					/* Sofort lokal anstoßen, bis der Server antwortet. */
					Vec3 v = vel.scale(0.05500000000000001);
					// The local nudge is capped at 1.0 per tick: a hand at 25 gives 1.375, which
					// is cut to 1.0.
					if (v.length() > 1.0) v = v.normalize().scale(1.0);
					ball.st.vx = v.x;
					ball.st.vy = v.y;
					ball.st.vz = v.z;
					Haptics.hit(main, 0.05f);
					ballCooldown[i] = 4;
					continue;
				}
			}

			/* Ein schneller Handschlag gegen ein Fahrgeschäft schiebt es an. */
			if (!grip && rideCooldown == 0 && vel.length() > 0.8) {
				// Any ride within one block around the hand whose shape, grown by 0.1, contains
				// the hand is pushed; only the first is.
				BlockPos c = BlockPos.containing(pos);
				for (BlockPos rp : BlockPos.betweenClosed(c.offset(-1, -1, -1), c.offset(1, 1, 1))) {
					BlockState rs = level.getBlockState(rp);
					if (RideHooks.isRide(rs) && SwingManager.shapeBox(rs).move(rp).inflate(0.1).contains(pos)) {
						ClientPacketDistributor.sendToServer(new Payloads.RidePush(rp.immutable(), vel, pos));
						Haptics.hit(main, 0.05f);
						rideCooldown = 6;
						break;
					}
				}
			}

			// Touched block first; a hovered block counts if within 0.18 blocks (0.0324 squared)
			// and grabbable.
			BlockPos touched = touching(level, pos);
			BlockPos grabPos = touched != null && grabbable(level, touched) ? touched : null;
			if (grabPos == null && hover != null && boxDist2(level, hover, pos) < 0.0324
					&& grabbable(level, hover)) {
				grabPos = hover;
			}
			// Hover marks update only for an open, empty hand; drag hover boxes show only when no
			// grabbable block is found.
			if (!grip && stack.isEmpty()) {
				Hover.set(main, grabPos, main ? HOVER_MAIN : HOVER_OFF);
				if (grabPos == null && GrabDragApi.any()) {
					Vec3[] box = GrabDragApi.findHover(level, pos);
					// The fingertip is tried when the palm finds no box.
					if (box == null && hand.valid) box = GrabDragApi.findHover(level, hand.reachTip);
					Hover.setBox(main, box, main ? HOVER_MAIN : HOVER_OFF);
				} else {
					Hover.setBox(main, null, NOOP);
				}
			}
			BlockPos grabTarget = grabPos != null ? grabPos : touched;
			// Points on a part are left to part grips, so a press there grabs nothing here.
			if (pressed && grabTarget != null && stack.isEmpty() && partAt(level, grabTarget, pos) == null
					&& grabbable(level, grabTarget)) {
				ClientPacketDistributor.sendToServer(new Payloads.Grab(grabTarget, (byte) i, true, pos));
				Gehalten.gegriffen(main, grabTarget, level.getBlockState(grabTarget));
				Haptics.grab(main);
				continue;
			}
			// Touching furniture at speed over 0.6 only buzzes, with strength 0.02 + 0.015 per
			// speed unit, capped 0.08.
			if (!grip && touched != null && vrCooldown[i] == 0 && vel.length() > 0.6
					&& FurnitureInfo.pushable(level, touched)) {
				Haptics.hit(main, (float) Math.min(0.08, 0.02 + vel.length() * 0.015));
				vrCooldown[i] = 6;
			}

			/* Tippen: die Fingerkuppe kreuzt seit dem letzten Tick einen tippbaren Block. */
			Vec3 finger = hand.valid ? hand.reachTip : pos;
			// On the first tick the previous point is the current one, so only containment can
			// register a tap.
			Vec3 fingerPrev = fingerLast[i] == null ? finger : fingerLast[i];
			fingerLast[i] = finger;
			if (!grip && tapCooldown[i] == 0 && vel.length() > 0.6) {
				BlockPos fc = BlockPos.containing(finger);
				BlockPos tapPos = null;
				Vec3 tapAt = null;
				for (BlockPos tp : BlockPos.betweenClosed(fc.offset(-1, -1, -1), fc.offset(1, 1, 1))) {
					BlockState ts = level.getBlockState(tp);
					if (!ts.is(PhysikRules.TAP)) continue;
					AABB box = SwingManager.shapeBox(ts).move(tp).inflate(0.03);
					// Fingertip inside the box, or the segment since the last tick crossing it,
					// counts, so a fast finger can't pass through a thin block.
					Optional<Vec3> hit = box.contains(finger) ? Optional.of(finger) : box.clip(fingerPrev, finger);
					if (hit.isPresent()) {
						tapPos = tp.immutable();
						tapAt = hit.get();
						break;
					}
				}
				if (tapPos != null) {
					// The tapped face is the one facing against the motion.
					Direction face = Direction.getApproximateNearest(-vel.x, -vel.y, -vel.z);
					ClientPacketDistributor.sendToServer(new Payloads.Tap(tapPos, tapAt,
							(byte) face.get3DDataValue(), (byte) i));
					p.swingAndResetAttackStrength(ih, SwingAnimation.DEFAULT, false);
					Haptics.hit(main, 0.04f);
					tapCooldown[i] = 10;
					if (VivecraftBridge.TRACE) {
						B7Physik.LOGGER.info("B7PHYSIK tippen {} {} {}", main ? "main" : "off",
								tapPos.toShortString(), level.getBlockState(tapPos).getBlock());
					}
				}
			}
		}
	}

	/** Loslassen in VR: langsam über einer Auflage (oder ein Möbel) wird abgelegt, sonst geworfen. */
	private static void loslassen(LocalPlayer p, ClientLevel level, int slot, Haende.Hand hand, Vec3 handVel, Vec3 handPos) {
		// slot may be a held piece's slot from the caller rather than a hand index; main and all
		// Gehalten queries follow the slot.
		boolean main = slot == 0;
		ItemStack stack = p.getItemInHand(main ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
		Vec3 at = Gehalten.mitte(main);
		// The held piece's centre and speed are preferred; the hand's values stand in when no
		// centre is known.
		Vec3 vel = at != null ? Gehalten.tempo(main) : handVel;
		if (at == null) at = handPos;
		boolean moebel = moebel(stack);
		byte yaw16 = (byte) Gehalten.yaw16(main, moebel);
		if (VivecraftBridge.TRACE) {
			B7Physik.LOGGER.info("B7PHYSIK vrlos fach={} hand={} at={} v={} handtempo={} moebel={} yaw16={} starr={}",
					main ? "main" : "off", hand.main ? "main" : "off", at, vel, handVel,
					moebel, yaw16, Gehalten.mitte(main) != null);
		}
		Vec3 unten = Gehalten.unterkante(main);
		// && binds before ||: furniture always places; other pieces place at speed up to 1.6 over
		// support below their bottom edge or centre.
		boolean ablegen = moebel || vel.length() <= WURF_TEMPO && aufAblage(level, unten != null ? unten : at);
		if (!ablegen) {
			Vec3 wurfPunkt = Gehalten.wurfPunkt(main);
			Vec3 wurf;
			if (stack.getItem() instanceof BallItem) {
				// Balls get 1.15 times the velocity; other pieces go through Haende.wurf with the
				// tip speed.
				wurf = vel.scale(1.15);
			} else {
				wurf = Haende.wurf(vel,
						Gehalten.mitte(main) != null ? Gehalten.tempoSpitze(main) : hand.valid ? hand.velocitySpitze() : null);
			}
			// Velocity is sent per tick (×0.05), with hand spin when the hand is tracked.
			ClientPacketDistributor.sendToServer(new Payloads.Throw((byte) slot, 0f, true,
					wurfPunkt != null ? wurfPunkt : at, wurf.scale(0.05), hand.valid ? hand.spin : Vec3.ZERO));
			if (stack.getItem() instanceof BallItem bi) {
				Vec3 v = vel.scale(0.05);
				// The preview ball is capped at 1.25 per tick.
				if (v.length() > 1.25) v = v.normalize().scale(1.25);
				BallClient.ghost(bi.kind, at, v);
			}
		} else {
			Quaternionf lage = null;
			// If reading the config throws, the held orientation is used anyway.
			try {
				if (PhysikConfig.C_VR_ABLEGEN_WIE_GEHALTEN.get()) lage = Gehalten.lage(main);
			} catch (RuntimeException e) {
				lage = Gehalten.lage(main);
			}
			if (VivecraftBridge.TRACE) B7Physik.LOGGER.info("B7PHYSIK vrlos lage={}", lage);
			// Places with face 1 and true for VR, adding the quaternion parts only when an
			// orientation is known.
			ClientPacketDistributor.sendToServer(lage == null
					? new Payloads.Place((byte) slot, BlockPos.containing(at), (byte) 1, true, at, yaw16)
					: new Payloads.Place((byte) slot, BlockPos.containing(at), (byte) 1, true, at, yaw16,
							lage.x, lage.y, lage.z, lage.w));
		}
		Gehalten.losgeschickt(main);
		// Both the slot and the physical hand get a 15-tick stack cooldown, so the release swing
		// isn't taken as a bump.
		stapelCooldown[slot] = 15;
		stapelCooldown[hand.main ? 0 : 1] = 15;
		Haptics.release(hand.main);
	}

	/** Der nächste Block mit einem Bauteil am Punkt, höchstens 12 cm entfernt. */
	static @Nullable BlockPos touchingPart(ClientLevel level, Vec3 at) {
		// Initial best is 0.12 squared; any non-air block in the 3×3×3 around the point with a
		// part there can win.
		BlockPos c = BlockPos.containing(at);
		BlockPos best = null;
		double bestD2 = 0.0144;
		for (BlockPos pos : BlockPos.betweenClosed(c.offset(-1, -1, -1), c.offset(1, 1, 1))) {
			BlockState st = level.getBlockState(pos);
			if (st.isAir()) continue;
			AABB box = SwingManager.shapeBox(st).move(pos);
			// Per-axis gap to the box, zero inside; the sum of squares is the squared distance.
			double dx = Math.max(Math.max(box.minX - at.x, 0), at.x - box.maxX);
			double dy = Math.max(Math.max(box.minY - at.y, 0), at.y - box.maxY);
			double dz = Math.max(Math.max(box.minZ - at.z, 0), at.z - box.maxZ);
			double d2 = dx * dx + dy * dy + dz * dz;
			if (d2 > bestD2) continue;
			BlockPos anchor = master(level, pos.immutable());
			if (partAt(level, anchor, at) != null) {
				bestD2 = d2;
				best = anchor;
			}
		}
		return best;
	}

	/** Quadrierter Abstand des Punkts zur Form des Blocks. */
	static double boxDist2(ClientLevel level, BlockPos pos, Vec3 at) {
		// Air is infinitely far; box 0..1 and point (1.1, 0.5, 0.5) give 0.01.
		BlockState st = level.getBlockState(pos);
		if (st.isAir()) return Double.MAX_VALUE;
		AABB box = SwingManager.shapeBox(st).move(pos);
		double dx = Math.max(Math.max(box.minX - at.x, 0), at.x - box.maxX);
		double dy = Math.max(Math.max(box.minY - at.y, 0), at.y - box.maxY);
		double dz = Math.max(Math.max(box.minZ - at.z, 0), at.z - box.maxZ);
		return dx * dx + dy * dy + dz * dz;
	}

	/** Der nächste greif- oder schiebbare Block am Punkt, höchstens 12 cm entfernt (als Anker). */
	static @Nullable BlockPos touching(ClientLevel level, Vec3 at) {
		// Same search as touchingPart but for grabbable or pushable blocks; <= means a later equal
		// distance replaces an earlier one.
		BlockPos c = BlockPos.containing(at);
		BlockPos best = null;
		double bestD2 = 0.0144;
		for (BlockPos pos : BlockPos.betweenClosed(c.offset(-1, -1, -1), c.offset(1, 1, 1))) {
			BlockState st = level.getBlockState(pos);
			if (st.isAir() || !(grabbable(level, pos) || FurnitureInfo.pushable(level, pos))) continue;
			AABB box = SwingManager.shapeBox(st).move(pos);
			double dx = Math.max(Math.max(box.minX - at.x, 0), at.x - box.maxX);
			double dy = Math.max(Math.max(box.minY - at.y, 0), at.y - box.maxY);
			double dz = Math.max(Math.max(box.minZ - at.z, 0), at.z - box.maxZ);
			double d2 = dx * dx + dy * dy + dz * dz;
			if (d2 <= bestD2) {
				bestD2 = d2;
				best = master(level, pos.immutable());
			}
		}
		return best;
	}

	// ── Anzeige ──────────────────────────────────────────────────────────────
	static @Nullable Component hint(Minecraft mc) {
		// A running kick charge outranks every mode hint.
		if (kickCharging) {
			return Component.translatable("hint.b7_physik.ball_kick", Math.round(kickCharge() * 100f));
		}
		return switch (mode) {
			// No hint in the first 6 ticks, matching the place threshold in release; balls show
			// their charge in percent.
			case HELD -> now - pressTick < 6 ? null
					: mc.player != null && BallItem.is(mc.player.getItemInHand(heldHand))
							? Component.translatable("hint.b7_physik.ball_throw", Math.round(charge(mc.player) * 100f))
							: Component.translatable("hint.b7_physik.throw");
			case FURNITURE -> Component.translatable("hint.b7_physik.furniture");
			// A charged tear waiting for the pull shows part_pull; otherwise the hint key follows
			// the method.
			case PART -> Component.translatable("tear".equals(partMethod) && partProgress >= partTicks && !pullSeen
					? "hint.b7_physik.part_pull" : "hint.b7_physik.part_" + partMethod);
			case DRAG -> drag != null ? drag.prompt() : null;
			default -> null;
		};
	}

	static float progress(Minecraft mc) {
		// Kick charge first, then the mode's progress, each 0..1.
		if (kickCharging) return kickCharge();
		return switch (mode) {
			case HELD -> mc.player != null && now - pressTick >= 6 ? charge(mc.player) : 0f;
			// Math.max(1, …) keeps a zero hold setting from dividing by zero.
			case PENDING -> Math.min(1f, (float) (now - pressTick) / Math.max(1, safe(PhysikConfig.HOLD_TICKS_FURNITURE, 8)));
			case FURNITURE, DRAG -> 1f;
			case PART -> Math.min(1f, (float) partProgress / Math.max(1, partTicks));
			default -> 0f;
		};
	}

	static void disconnected() {
		// Clears part grips, held touch, mode, kick, balls, every drag and push handle, hover,
		// target and part, so a new connection starts idle.
		VrPartGripClient.abort();
		Anfassen.zuruecksetzen();
		mode = Mode.NONE;
		kickCharging = false;
		BallClient.clear();
		drag = null;
		vrDrag[0] = vrDrag[1] = null;
		vrPush[0] = vrPush[1] = null;
		Hover.clear();
		target = null;
		partId = null;
	}

	private static Identifier unused() {
		return B7Physik.id("x");
	}
}
