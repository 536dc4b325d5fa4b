/*
 * Moves things between the world and a player's hands on the server: grabbing blocks, pieces,
 * stack parts and balls, placing them again, throwing or dropping them as flying props, and
 * hitting or sweeping with them. The grab, place and throw paths each check the config, whether
 * the player is alive, whether the chunk is loaded and whether the target is in reach, then branch
 * on the block type or the held item. Balls are always routed to BallService before the
 * carried-item path. The config getters fall back to fixed defaults whenever reading the config
 * throws. The stat counters and the FLIEGT map are static and shared by all players: every thrown
 * or dropped prop is recorded by merken and pruned by fliegend, and init must run once so that
 * logging out clears a player's entry.
 */
package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.api.PhysikEvents;
import de.calsator.physik.block.BallBlock;
import de.calsator.physik.block.DebrisBlock;
import de.calsator.physik.block.FallenBlock;
import de.calsator.physik.block.FallenBlockEntity;
import de.calsator.physik.block.FallenPartBlock;
import de.calsator.physik.block.StueckBlock;
import de.calsator.physik.core.HeldData;
import de.calsator.physik.core.Lage;
import de.calsator.physik.core.MaterialSounds;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.core.Pose;
import de.calsator.physik.core.Stuecke;
import de.calsator.physik.entity.PropEntity;
import de.calsator.physik.item.BallItem;
import de.calsator.physik.item.Held;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import de.calsator.neofab.neoforge.common.ModConfigSpec;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.player.PlayerEvent;

import org.joml.Quaternionf;
import org.jspecify.annotations.Nullable;

/**
 * Tragen: Bloecke, Stuecke, Stapelteile und Baelle greifen, ablegen, werfen und fallen lassen.
 * Die Netz-Handler, das Held-Item und die Befehle laufen hier zusammen; Baelle gehen an
 * {@link BallService}, Stuecke an {@link Stuecke#take}, Stapel an {@link Stapel}, die VR-Lage an
 * {@link Lage#waehle} und Wuerfe an {@link PropEntity#flying}.
 */
public final class CarryService {

    /** Ausgang eines Greif-, Ablege- oder Wurfversuchs. */
    public enum Result {
        /**
         * This is the only value after which the grab, place and throw counters are raised.
         */
        OK,
        /** Nichts Tragbares da bzw. nichts in der Hand. */
        NOTHING,
        /** Kein Platz zum Ablegen. */
        NO_SPACE,
        /** Zu viel getragen oder zu viel in der Luft. */
        LIMIT,
        /** Ausser Reichweite. */
        TOO_FAR,
        /** Keine passende Hand frei. */
        HANDS_FULL,
        /** Schutz verweigert. */
        DENIED,
        /** Ein Zuhoerer von {@link PhysikEvents.PickUp} hat uebernommen. */
        CANCELED,
        /** Physik abgeschaltet. */
        DISABLED
    }

    /** Zaehler fuer /b7physik stats. */
    private static long grabs, places, throwsDone;

    /** Je Spieler die eigenen Dinge in der Luft (fuer MAX_FLYING_PER_PLAYER). */
    private static final Map<UUID, List<PropEntity>> FLIEGT = new HashMap<>();

    /**
     * Holds only static members, so it is never instantiated.
     */
    private CarryService() {}

    /**
     * Registers the listener on the NeoForge bus once. Because entries are keyed by UUID, a player
     * who rejoins starts again at zero flying props.
     */
    public static void init() {
        // Beim Abmelden zaehlen die Dinge des Spielers in der Luft nicht mehr.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class,
                (PlayerEvent.PlayerLoggedOutEvent e) -> FLIEGT.remove(e.getEntity().getUUID()));
    }

    /**
     * The counters run for as long as the class is loaded and are never reset in this class.
     */
    public static long grabs() { return grabs; }
    public static long places() { return places; }
    public static long throwsDone() { return throwsDone; }

    // == Einstellungen ==

    public static boolean enabled() {
        // If reading the config throws, physics counts as enabled.
        try { return PhysikConfig.ENABLED.get(); } catch (RuntimeException e) { return true; }
    }

    /** Greifweite am Desktop. */
    public static double reach() { return safe(PhysikConfig.REACH, 4.5); }

    /** Groesster Abstand Hand-Auge in VR. */
    public static double vrReach() { return safe(PhysikConfig.VR_HAND_REACH, 1.6); }

    /**
     * Falls back to 2. This is compared with carried(), which counts only Held items, so balls
     * never use up this limit.
     */
    static int maxCarried() {
        try { return PhysikConfig.MAX_CARRIED.get(); } catch (RuntimeException e) { return 2; }
    }

    /**
     * Falls back to 8. throwFrom compares it with fliegend() before it spawns anything.
     */
    static int maxFlying() {
        try { return PhysikConfig.MAX_FLYING_PER_PLAYER.get(); } catch (RuntimeException e) { return 8; }
    }

    /** Ticks bis zur vollen Wurfkraft je Gewichtsklasse (mindestens 1). */
    public static int chargeTicks(PhysikRules.Weight w) {
        int t;
        try {
            // Any weight other than HEAVY or MEDIUM uses the light setting.
            t = switch (w) {
                case HEAVY -> PhysikConfig.CHARGE_HEAVY.get();
                case MEDIUM -> PhysikConfig.CHARGE_MEDIUM.get();
                default -> PhysikConfig.CHARGE_LIGHT.get();
            };
        } catch (RuntimeException e) {
            // The fallbacks are HEAVY 32, MEDIUM 20 and everything else 14 ticks.
            t = w == PhysikRules.Weight.HEAVY ? 32 : w == PhysikRules.Weight.MEDIUM ? 20 : 14;
        }
        // A configured value of 0 or less still yields 1.
        return Math.max(1, t);
    }

    /** Wurftempo bei voller Kraft (Bloecke je Tick). */
    static double speed(PhysikRules.Weight w) {
        // Light and any other weight fall back to 1.1 blocks per tick.
        return switch (w) {
            case HEAVY -> safe(PhysikConfig.SPEED_HEAVY, 0.45);
            case MEDIUM -> safe(PhysikConfig.SPEED_MEDIUM, 0.75);
            default -> safe(PhysikConfig.SPEED_LIGHT, 1.1);
        };
    }

    /** Moebel legt man hin: Stuehle, Tische, schwere Moebel werden nicht gestapelt und fliegen nicht. */
    public static boolean moebel(PhysikRules.@Nullable ThrowClass tc) {
        // A null class is never furniture. The prefix test matches every id that begins with
        // "stuhl", while "tisch" and "moebel_schwer" must match exactly.
        return tc != null && (tc.id().startsWith("stuhl") || tc.id().equals("tisch")
                || tc.id().equals("moebel_schwer"));
    }

    private static double safe(ModConfigSpec.DoubleValue v, double def) {
        try { return v.get(); } catch (RuntimeException e) { return def; }
    }

    // == Lage und Reichweite ==

    /** Anker eines Mehrzellen-Gefallenen, sonst die Position selbst. */
    public static BlockPos master(BlockGetter level, BlockPos pos) {
        // Part cells store the offset to their anchor in their state. Every other position is
        // returned as an immutable copy, so a mutable cursor passed in is never kept.
        BlockState st = level.getBlockState(pos);
        return st.getBlock() instanceof FallenPartBlock ? pos.offset(FallenPartBlock.offset(st)) : pos.immutable();
    }

    /**
     * Ob der Block erreichbar ist: am Desktop vom Auge aus, in VR muss die gemeldete Hand nahe am
     * Auge und nahe am Block sein.
     */
    public static boolean inReach(Player player, BlockPos pos, @Nullable Vec3 vrHand) {
        // Both checks measure to the centre of the cell, so callers should pass the anchor from
        // master().
        Vec3 eye = player.getEyePosition();
        Vec3 mitte = Vec3.atCenterOf(pos);
        if (vrHand != null) {
            // Mehrzellige Dinge reichen bis in die Nachbarzelle, daher 1.6 um die Ankermitte.
            return vrHand.distanceTo(eye) <= vrReach() + 0.4 && vrHand.distanceTo(mitte) <= 1.6;
        }
        // On a desktop the allowance is one block beyond reach(), so the default 4.5 gives 5.5
        // blocks. In VR the hand may be up to vrReach()+0.4 from the eye, which is 2.0 by default.
        return eye.distanceTo(mitte) <= reach() + 1.0;
    }

    // == Greifen ==

    /** Die Hand, die etwas Getragenes oder einen Ball haelt, die Haupthand zuerst. */
    static @Nullable InteractionHand heldHand(Player p) {
        // Both Held items and balls count here, and the main hand wins when both hands hold
        // something.
        if (Held.is(p.getMainHandItem()) || BallItem.is(p.getMainHandItem())) return InteractionHand.MAIN_HAND;
        if (Held.is(p.getOffhandItem()) || BallItem.is(p.getOffhandItem())) return InteractionHand.OFF_HAND;
        return null;
    }

    /**
     * Returns the opposite hand.
     */
    static InteractionHand other(InteractionHand h) {
        return h == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    /**
     * Die Hand, in die das Ding kommt. Schwere Dinge brauchen in der Haupthand eine freie
     * Nebenhand (sonst fallen sie beim naechsten Inventar-Tick heraus), daher weichen sie in
     * die Nebenhand aus.
     */
    static @Nullable InteractionHand freeHand(Player p, @Nullable InteractionHand wish, PhysikRules.ThrowClass tc) {
        // With a wish, only that hand is tried. Without one, the main hand is chosen first. For
        // example, a heavy thing with an empty main hand but a torch in the off hand fails the
        // main-hand test, then the off hand is full too, so the result is null and callers answer
        // HANDS_FULL.
        boolean heavy = tc.weight() == PhysikRules.Weight.HEAVY;
        if (wish != null) {
            if (!p.getItemInHand(wish).isEmpty()) return null;
            if (heavy && wish == InteractionHand.MAIN_HAND && !p.getOffhandItem().isEmpty()) return null;
            return wish;
        }
        if (p.getMainHandItem().isEmpty() && (!heavy || p.getOffhandItem().isEmpty())) return InteractionHand.MAIN_HAND;
        if (p.getOffhandItem().isEmpty()) return InteractionHand.OFF_HAND;
        return null;
    }

    /** Getragene Dinge in beiden Haenden. */
    static int carried(Player p) {
        // Balls are not counted, so maxCarried limits only carried blocks.
        return (Held.is(p.getMainHandItem()) ? 1 : 0) + (Held.is(p.getOffhandItem()) ? 1 : 0);
    }

    /** Klasse eines Weltblocks; Stueck-Bloecke erben die ihres Ursprungsblocks. */
    static PhysikRules.@Nullable ThrowClass classOf(BlockState state) {
        // Tries the block's own class first, then the class of the original block named in the
        // piece definition, and finally "truemmer" for debris. The result is null if none of these
        // applies.
        PhysikRules.ThrowClass tc = PhysikRules.throwClass(state);
        if (tc != null) return tc;
        if (state.getBlock() instanceof StueckBlock sb) {
            Stuecke.Def def = Stuecke.defById(sb.id);
            if (def != null) {
                Block b = BuiltInRegistries.BLOCK.getValue(Identifier.parse(def.original()));
                if (b != null) tc = PhysikRules.throwClass(b.defaultBlockState());
            }
        }
        if (tc == null && state.getBlock() instanceof DebrisBlock) tc = PhysikRules.throwClassById("truemmer");
        return tc;
    }

    /**
     * Greift den Block an {@code clicked}: einen Ball, ein Stueck, ein Teil eines Stapels oder den
     * ganzen Block. {@code vrHand} ist die gemeldete Handposition in VR, sonst {@code null}.
     */
    public static Result grab(ServerPlayer sp, BlockPos clicked, @Nullable InteractionHand hand,
                              @Nullable Vec3 vrHand) {
        // The config check comes before every other check, so a disabled server always answers
        // DISABLED.
        if (!enabled()) return Result.DISABLED;
        if (!sp.isAlive() || sp.isSpectator()) return Result.NOTHING;
        ServerLevel level = sp.level();
        if (!level.isLoaded(clicked)) return Result.NOTHING;
        // A clicked part cell is replaced by its anchor before the reach and type checks, so a
        // multi-cell fallen block is always measured and read at its anchor.
        BlockPos pos = master(level, clicked);
        if (!inReach(sp, pos, vrHand)) return Result.TOO_FAR;
        BlockState state = level.getBlockState(pos);

        // Baelle kennen ihren eigenen Weg.
        if (state.getBlock() instanceof BallBlock) {
            // Balls are handled before the carry limit below, so they never get LIMIT. They count
            // as a grab only when pickUp succeeds.
            if (!BallService.pickUp(sp, pos, hand)) return Result.NOTHING;
            grabs++;
            return Result.OK;
        }
        if (carried(sp) >= maxCarried()) return Result.LIMIT;

        Result r;
        if (state.getBlock() instanceof FallenBlock) {
            r = grabFallen(sp, level, pos, state, hand, vrHand);
        } else if (state.getBlock() instanceof DebrisBlock || Stuecke.stueckig(state)) {
            r = grabStueck(sp, level, pos, state, hand);
        } else {
            // Air and any block with a block entity are never taken whole.
            if (state.isAir() || state.hasBlockEntity()) return Result.NOTHING;
            PhysikRules.ThrowClass tc = PhysikRules.throwClass(state);
            if (tc == null) return Result.NOTHING;
            // For a plain block, the shown and original states are the same, and hits and legs
            // start at zero.
            r = grabWhole(sp, level, pos, state, state, tc, 0, 0, hand);
        }
        if (r == Result.OK) grabs++;
        // Boolean.getBoolean reads a JVM system property, so tracing is turned on with
        // -Db7.physik.trace=true.
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK greifen {} bei {} hand={} vr={} -> {}", state.getBlock(),
                    pos.toShortString(), hand, vrHand != null, r);
        }
        return r;
    }

    /** Ein liegender Block: das Stueck an der Hand (ohne Hand das oberste), sonst der Sockel. */
    private static Result grabFallen(ServerPlayer sp, ServerLevel level, BlockPos pos, BlockState shown,
                                     @Nullable InteractionHand hand, @Nullable Vec3 vrHand) {
        // No block entity or an air original means there is nothing to carry.
        FallenBlockEntity f = FallenBlock.be(level, pos);
        if (f == null || f.original().isAir()) return Result.NOTHING;
        // A non-negative index selects an entry of f.oben() at the hand. A negative value means
        // the base itself is taken.
        int i = Stapel.stueckAnHand(f, pos, vrHand);
        if (i >= 0) {
            FallenBlockEntity.Oben o = f.oben().get(i);
            // The class stored on the stacked entry takes precedence, and its original state is
            // only the fallback.
            PhysikRules.ThrowClass tc = PhysikRules.throwClassById(o.cls());
            if (tc == null) tc = PhysikRules.throwClass(o.original());
            if (tc == null) return Result.NOTHING;
            InteractionHand h = freeHand(sp, hand, tc);
            if (h == null) return Result.HANDS_FULL;
            // Protection is checked against the anchor's shown state before anything is removed
            // from the stack.
            if (!Protection.mayTake(level, pos, shown, sp)) return Result.DENIED;
            FallenBlockEntity.Oben trug = Stapel.nehmen(level, pos, f, i, sp);
            if (trug == null) return Result.NOTHING;
            // The piece keeps its hits, but its legs start at zero.
            give(sp, h, Held.create(trug.original(), tc, trug.hits(), 0, sp.getRandom()));
            Noise.sound(level, Vec3.atCenterOf(pos), trug.original().getSoundType().getPlaceSound(), 0.5f, 1.3f);
            return Result.OK;
        }
        // Der Sockel selbst: was noch auf ihm steht, faellt herunter.
        PhysikRules.ThrowClass tc = PhysikRules.throwClassById(f.cls());
        if (tc == null) tc = PhysikRules.throwClass(f.original());
        if (tc == null) return Result.NOTHING;
        // The hand and protection are checked before anything is toppled, so a refused grab leaves
        // the stack standing.
        if (freeHand(sp, hand, tc) == null) return Result.HANDS_FULL;
        if (!Protection.mayTake(level, pos, shown, sp)) return Result.DENIED;
        if (!f.oben().isEmpty()) Stapel.umwerfen(level, pos, 0, Stapel.zufall(level, 0.04), sp);
        // The original state, stored hits and legs travel with the item, while the shown state is
        // the one that gets cleared.
        return grabWhole(sp, level, pos, shown, f.original(), tc, f.hits(), f.legs(), hand);
    }

    /** Stueckige Bloecke und Truemmer: ein Stueck in die Hand, der Rest bleibt stehen. */
    private static Result grabStueck(ServerPlayer sp, ServerLevel level, BlockPos pos, BlockState state,
                                     @Nullable InteractionHand hand) {
        PhysikRules.ThrowClass basis = classOf(state);
        // Stackable blocks that carry a block entity are never split.
        if (basis == null || state.hasBlockEntity()) return Result.NOTHING;
        InteractionHand h = freeHand(sp, hand, basis);
        if (h == null) return Result.HANDS_FULL;
        if (!Protection.mayTake(level, pos, state, sp)) return Result.DENIED;
        Stuecke.Take take = Stuecke.take(level, pos, state);
        // Nicht teilbar (letztes Stueck, einzelnes Stueck) oder Haufen leer: der ganze Block.
        if (take == null || take.nothingLeft()) return grabWhole(sp, level, pos, state, state, basis, 0, 0, h);
        // The world is written only when the take reports a change. A null world state turns the
        // cell into its fluid, or air if there is none.
        if (take.worldChanged()) {
            BlockState welt = take.world();
            level.setBlock(pos, welt != null ? welt : state.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        }
        BlockState piece = take.piece();
        PhysikRules.ThrowClass tc = PhysikRules.throwClass(piece);
        // The piece's own class is preferred, and the class of the whole block is the fallback.
        give(sp, h, Held.create(piece, tc != null ? tc : basis, 0, 0, sp.getRandom()));
        Noise.sound(level, Vec3.atCenterOf(pos), piece.getSoundType().getPlaceSound(), 0.5f, 1.3f);
        return Result.OK;
    }

    /**
     * Der ganze Block verlaesst die Welt. Vorher geht {@link PhysikEvents.PickUp} hinaus; bricht ein
     * Zuhoerer ab, hat er selbst uebernommen.
     */
    private static Result grabWhole(ServerPlayer sp, ServerLevel level, BlockPos pos, BlockState shown,
                                    BlockState original, PhysikRules.ThrowClass tc, int hits, int legs,
                                    @Nullable InteractionHand hand) {
        // The order is hand, then protection, then the PickUp event, then removal. A failure or
        // cancellation at any step leaves both the block and the hands unchanged.
        InteractionHand h = freeHand(sp, hand, tc);
        if (h == null) return Result.HANDS_FULL;
        if (!Protection.mayTake(level, pos, shown, sp)) return Result.DENIED;
        if (NeoForge.EVENT_BUS.post(new PhysikEvents.PickUp(sp, pos, shown)).isCanceled()) return Result.CANCELED;
        // Das Fluid bleibt; ein Gefallener raeumt dabei seine Teilzellen selbst ab.
        level.setBlock(pos, shown.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        give(sp, h, Held.create(original, tc, hits, legs, sp.getRandom()));
        Noise.sound(level, Vec3.atCenterOf(pos), original.getSoundType().getPlaceSound(), 0.6f, 1.2f);
        return Result.OK;
    }

    /**
     * Overwrites the hand. Every caller has already checked through freeHand that it is empty.
     */
    private static void give(ServerPlayer sp, InteractionHand h, ItemStack stack) {
        sp.setItemInHand(h, stack);
    }

    // == Ablegen ==

    public static Result place(ServerPlayer sp, @Nullable InteractionHand hand, BlockPos clicked, Direction face,
                               @Nullable Vec3 vrHand, int yaw16) {
        // Without a desktop hit point or a VR rotation, desktop placement aims at the top of the
        // clicked block and VR placement keeps its upright pose.
        return place(sp, hand, clicked, face, vrHand, yaw16, null, null);
    }

    /**
     * Legt das Getragene ab.
     *
     * @param vrHand  Mitte des gehaltenen Dings in VR, sonst {@code null}
     * @param yaw16   Ausrichtung 0..15 aus VR (Blockausrichtung plus Drehung), -1 = wie getragen
     * @param deskHit Trefferpunkt des Blicks am Desktop, sonst {@code null}
     * @param lage    gehaltene Drehung in VR; waehlt Pose und Richtung ueber {@link Lage#waehle}
     */
    public static Result place(ServerPlayer sp, @Nullable InteractionHand hand, BlockPos clicked, Direction face,
                               @Nullable Vec3 vrHand, int yaw16, @Nullable Vec3 deskHit,
                               @Nullable Quaternionf lage) {
        // Without an explicit hand, the first hand holding a carried item or a ball is used.
        InteractionHand h = hand != null ? hand : heldHand(sp);
        if (h == null || !sp.isAlive()) return Result.NOTHING;
        ItemStack stack = sp.getItemInHand(h);
        // Balls go to BallService and count as a place only when it reports OK.
        if (BallItem.is(stack)) {
            Result r = BallService.place(sp, h, clicked, face, vrHand);
            if (r == Result.OK) places++;
            return r;
        }
        if (!Held.is(stack)) return Result.NOTHING;
        ServerLevel level = sp.level();
        if (!level.isLoaded(clicked)) return Result.NOTHING;
        // Placing allows reach()+1.5 from the eye on a desktop, which is 6.0 by default and half a
        // block more than grabbing. In VR the hand alone is checked against vrReach()+0.4.
        if (vrHand != null ? vrHand.distanceTo(sp.getEyePosition()) > vrReach() + 0.4
                : sp.getEyePosition().distanceTo(Vec3.atCenterOf(clicked)) > reach() + 1.5) return Result.TOO_FAR;

        BlockState state = Held.state(stack);
        HeldData.Info info = Held.info(stack);
        PhysikRules.ThrowClass tc = Held.cls(stack);
        if (state.isAir()) return Result.NOTHING;
        // The id of the resolved class is preferred, and the id stored on the item is the
        // fallback.
        String cls = tc != null ? tc.id() : info.cls();

        // Drehung: VR-Lage, sonst VR-Ausrichtung, sonst wie getragen mit der Drehung von platzieren.
        Pose pose = Pose.UPRIGHT;
        int rot16 = 0;
        int legs = info.legs();
        BlockState gedreht = state;
        // The wall test looks at horizontal neighbours of the hand cell whose face toward that
        // cell is sturdy. If waehle returns null, the thing stays upright, unturned and with no
        // extra rotation.
        if (vrHand != null && lage != null) {
            BlockPos um = BlockPos.containing(vrHand);
            Predicate<Direction> wand = d -> d.getAxis().isHorizontal()
                    && level.getBlockState(um.relative(d)).isFaceSturdy(level, um.relative(d), d.getOpposite());
            Lage.Wahl w = Lage.waehle(state, lage, moebel(tc), wand);
            if (w != null) {
                pose = w.pose();
                rot16 = w.yaw16();
                gedreht = Placement.rotate(state, w.quarter());
                legs = Pose.rotateLegs(legs, w.quarter());
            }
        } else if (yaw16 >= 0) {
            // This keeps only the turn beyond the block's own facing. For example, yaw16 5 with
            // facing16 12 gives floorMod(-7, 16) = 9.
            rot16 = Math.floorMod(yaw16 - Placement.facing16(state), 16);
        } else {
            // On a desktop, the offset comes from the placement API for this player and stack.
            rot16 = de.calsator.platzieren.api.PlatzierenApi.yaw16Offset(sp, stack);
        }

        // Ein Stueck zurueck auf seinen Rest legen.
        BlockPos ziel = vrHand != null ? BlockPos.containing(vrHand) : clicked;
        // In VR the cell below the hand is also tried, so a piece held just above its rest still
        // goes back onto it.
        if (zuruecklegen(sp, level, ziel, state) || (vrHand != null && zuruecklegen(sp, level, ziel.below(), state))) {
            return placed(sp, h, level, Vec3.atCenterOf(ziel), state);
        }

        // Auf einen liegenden oder flachen Block stapeln.
        if (vrHand != null || face == Direction.UP) {
            // The aim point is the VR hand, otherwise the desktop hit if it is present and not the
            // zero vector, otherwise the top centre of the clicked block.
            Vec3 punkt = vrHand != null ? vrHand : deskHit != null && !deskHit.equals(Vec3.ZERO) ? deskHit : oberseite(level, clicked);
            // A result of 1 means the thing was stacked and the hand is cleared by placed(). Any
            // result other than 1 or 2 falls through to free placement.
            int s = Stapel.stellen(sp, h, level, gedreht, tc, info.hits(), 0, punkt, vrHand != null, rot16);
            if (s == 1) return placed(sp, h, level, punkt, state);
            // 2: neben den Stapel gekippt, drop() hat die Hand schon geleert.
            if (s == 2) {
                places++;
                return Result.OK;
            }
        }

        // Sonst in eine freie, gestuetzte Zelle nahe am Ziel.
        BlockPos anker;
        if (vrHand != null) {
            // The bottom of the thing is estimated as the hand height minus half its reference
            // height, capped at 0.5. For example, a hand at y 64.9 holding something 1.0 tall
            // gives 64.4, plus 0.05, which lands in cell y 64.
            AABB r = Pose.reference(state);
            double unten = vrHand.y - Math.min(0.5, r.getYsize() / 2);
            anker = BlockPos.containing(vrHand.x, unten + 0.05, vrHand.z);
        } else {
            // On a desktop the clicked cell is used if it is free, otherwise its neighbour across
            // the clicked face.
            anker = Placement.free(level, clicked) ? clicked : clicked.relative(face);
        }
        BlockPos cell = Placement.findCell(level, anker, sp);
        // Both failures return NO_SPACE and leave the item in the hand.
        if (cell == null || !Placement.noBodies(level, cell)) return Result.NO_SPACE;
        if (!Placement.place(level, cell, gedreht, pose, rot16, legs, info.hits(), cls, sp)) return Result.NO_SPACE;
        return placed(sp, h, level, Vec3.atBottomCenterOf(cell), state);
    }

    /**
     * Clears the hand, plays the place sound at the given point and counts one placement.
     */
    private static Result placed(ServerPlayer sp, InteractionHand h, ServerLevel level, Vec3 at, BlockState state) {
        sp.setItemInHand(h, ItemStack.EMPTY);
        Noise.sound(level, at, state.getSoundType().getPlaceSound(), 0.7f, 1.0f);
        places++;
        return Result.OK;
    }

    /** Oberkante des Blocks in seiner Mitte, als Zielpunkt ohne gemeldeten Treffer. */
    private static Vec3 oberseite(ServerLevel level, BlockPos pos) {
        // A cell with an empty shape counts as a full block. A bottom slab, for example, gives
        // y+0.5.
        VoxelShape shape = level.getBlockState(pos).getShape(level, pos);
        double top = shape.isEmpty() ? 1.0 : shape.max(Direction.Axis.Y);
        return new Vec3(pos.getX() + 0.5, pos.getY() + top, pos.getZ() + 0.5);
    }

    /**
     * Legt ein einzelnes Stueck auf den Rest gleicher Art zurueck (oder auf ein zweites
     * einzelnes), solange der Rest noch ein Stueck fasst.
     */
    private static boolean zuruecklegen(ServerPlayer sp, ServerLevel level, BlockPos pos, BlockState piece) {
        // Only single pieces are ever put back.
        if (!(piece.getBlock() instanceof StueckBlock stueck) || !stueck.einzel) return false;
        BlockState da = level.getBlockState(pos);
        if (!(da.getBlock() instanceof StueckBlock sb) || !sb.id.equals(stueck.id)) return false;
        Stuecke.Def def = Stuecke.defById(sb.id);
        if (def == null || def.haufen()) return false;
        // A single-piece block holds 1, and any other piece block holds its zahl value.
        int n = sb.einzel ? 1 : da.getValue(sb.zahl);
        // Der Rest fasst hoechstens n()-1 Stuecke; ein volles Ding entsteht so nicht neu.
        if (n + 1 > def.n() - 1) return false;
        BlockState rest = Stuecke.restFor(sb.id, n + 1);
        if (rest == null || !Protection.mayPlace(level, pos, sp)) return false;
        // Facing and waterlogging are copied from the existing block, so putting a piece back
        // neither turns the block nor drains its water.
        rest = rest.setValue(StueckBlock.FACING, da.getValue(StueckBlock.FACING))
                .setValue(BlockStateProperties.WATERLOGGED, da.getValue(BlockStateProperties.WATERLOGGED));
        // A failed setBlock returns false, and place() then moves on to stacking and free
        // placement.
        return level.setBlock(pos, rest, Block.UPDATE_ALL);
    }

    // == Werfen ==

    public static Result throwFrom(ServerPlayer sp, @Nullable InteractionHand hand, float charge,
                                   @Nullable Vec3 velocity, @Nullable Vec3 handPos) {
        // Without a spin, a VR throw flies without the hand's rotation.
        return throwFrom(sp, hand, charge, velocity, handPos, null);
    }

    /**
     * Wirft das Getragene. In VR kommen Startpunkt, Tempo (Bloecke je Tick) und Drehung der Hand
     * mit; am Desktop fliegt es aus Blickrichtung und Ladung. Moebel werden nur vor sich
     * abgesetzt.
     */
    public static Result throwFrom(ServerPlayer sp, @Nullable InteractionHand hand, float charge,
                                   @Nullable Vec3 velocity, @Nullable Vec3 handPos, @Nullable Vec3 spin) {
        if (!enabled()) return Result.DISABLED;
        InteractionHand h = hand != null ? hand : heldHand(sp);
        if (h == null || !sp.isAlive()) return Result.NOTHING;
        ItemStack stack = sp.getItemInHand(h);
        if (BallItem.is(stack)) {
            Result r = BallService.throwBall(sp, h, charge, velocity, handPos);
            if (r == Result.OK) throwsDone++;
            return r;
        }
        if (!Held.is(stack)) return Result.NOTHING;
        PhysikRules.ThrowClass tc = Held.cls(stack);
        if (tc == null) return Result.NOTHING;
        // The flying limit is checked before anything is spawned, and the player sees the same
        // message as when spawning fails.
        if (fliegend(sp) >= maxFlying()) {
            sp.sendOverlayMessage(Component.translatable("message.b7_physik.too_many"));
            return Result.LIMIT;
        }
        ServerLevel level = sp.level();
        // A NaN or infinite charge counts as 0. Any other charge is clamped to the range 0 to 1.
        float c = Float.isFinite(charge) ? Math.max(0f, Math.min(1f, charge)) : 0f;
        double max = speed(tc.weight());
        Vec3 from;
        Vec3 v;
        // The VR path needs both a velocity and a hand position, with the hand within
        // vrReach()+0.4 of the eye. Otherwise the desktop path is used, even in VR.
        if (velocity != null && handPos != null && handPos.distanceTo(sp.getEyePosition()) <= vrReach() + 0.4) {
            from = handPos;
            v = velocity;
            // Die Hand wirft hoechstens eineinhalbmal so schnell wie die volle Ladung.
            if (v.length() > max * 1.5) v = v.normalize().scale(max * 1.5);
        } else {
            Vec3 look = sp.getLookAngle();
            from = sp.getEyePosition().add(look.scale(0.5)).add(0, -0.2, 0);
            // Auch ganz ohne Ladung fliegt es ein Stueck; leicht nach oben gezogen.
            v = look.scale(max * (0.2 + 0.8 * c)).add(0, 0.04 + 0.06 * c, 0);
            // Ein Teil der eigenen waagrechten Bewegung geht mit.
            Vec3 push = sp.getKnownMovement().multiply(1.0, 0.0, 1.0);
            // The push is capped at 0.35 and then scaled by 0.8, so at most 0.28 is added. A
            // desktop throw never spins.
            if (push.length() > 0.35) push = push.normalize().scale(0.35);
            v = v.add(push.scale(0.8));
            spin = null;
        }
        // Furniture is capped at 0.25 whichever path computed the velocity.
        if (moebel(tc) && v.length() > 0.25) v = v.normalize().scale(0.25);
        // Steckt der Startpunkt in einem Block, startet es knapp unter dem Auge.
        if (!level.noCollision(new AABB(from, from).inflate(0.2))) from = sp.getEyePosition().add(0, -0.25, 0);
        // The spin is capped at a magnitude of 40 while its direction is kept.
        if (spin != null && spin.length() > 40) spin = spin.normalize().scale(40);

        BlockState state = Held.state(stack);
        HeldData.Info info = Held.info(stack);
        PropEntity prop = PropEntity.flying(level, from, v, state, tc, info.hits(), info.legs(), sp, spin);
        // A null prop is reported as LIMIT, and the item stays in the hand.
        if (prop == null) {
            sp.sendOverlayMessage(Component.translatable("message.b7_physik.too_many"));
            return Result.LIMIT;
        }
        // The prop is recorded before the hand is cleared, so it counts at once toward the flying
        // limit.
        merken(sp, prop);
        sp.setItemInHand(h, ItemStack.EMPTY);
        sp.swing(h, SwingAnimation.DEFAULT, true);
        Noise.sound(level, from, SoundEvents.PLAYER_ATTACK_SWEEP, 0.3f + 0.3f * c, 1.2f);
        throwsDone++;
        // The Thrown event is posted after the hand is empty and carries the final, capped
        // velocity.
        NeoForge.EVENT_BUS.post(new PhysikEvents.Thrown(sp, state, v));
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK wurf {} cls={} ladung={} tempo={} vr={}", state.getBlock(), tc.id(),
                    String.format("%.2f", c), String.format("%.3f", v.length()), velocity != null);
        }
        return Result.OK;
    }

    /** Laesst das Getragene an {@code at} mit {@code push} los (etwa neben einen Stapel). */
    public static boolean drop(ServerPlayer sp, InteractionHand hand, Vec3 at, Vec3 push) {
        // Returns false and leaves the hand unchanged if nothing is carried or no prop spawns.
        // This ignores the flying limit and is not counted as a throw.
        ItemStack stack = sp.getItemInHand(hand);
        if (!Held.is(stack)) return false;
        PhysikRules.ThrowClass tc = Held.cls(stack);
        if (tc == null) return false;
        HeldData.Info info = Held.info(stack);
        PropEntity prop = PropEntity.flying(sp.level(), at, push, Held.state(stack), tc, info.hits(), info.legs(), sp, null);
        if (prop == null) return false;
        merken(sp, prop);
        sp.setItemInHand(hand, ItemStack.EMPTY);
        return true;
    }

    /**
     * Ein mittleres oder schweres Ding liegt nicht (mehr) richtig in der Hand: es faellt vor dem
     * Spieler herunter, notfalls wird es abgestellt oder als Beute fallen gelassen.
     */
    public static void dropFromInventory(ServerPlayer sp, ItemStack stack) {
        // Looks for the exact stack instance by identity, first in the inventory slots and then in
        // both hands.
        if (!Held.is(stack)) return;
        Inventory inv = sp.getInventory();
        boolean weg = false;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i) == stack) {
                inv.setItem(i, ItemStack.EMPTY);
                weg = true;
                break;
            }
        }
        if (!weg) {
            for (InteractionHand h : InteractionHand.values()) {
                if (sp.getItemInHand(h) == stack) {
                    sp.setItemInHand(h, ItemStack.EMPTY);
                    weg = true;
                }
            }
        }
        // A stack that was not found spawns nothing, so the item is never duplicated.
        if (!weg) return;
        // The thing appears 0.4 ahead of the eye horizontally and 0.6 below it, and moves 0.08
        // forward and 0.05 upward.
        fallen(sp.level(), sp, stack, sp.getEyePosition().add(sp.getLookAngle().multiply(1, 0, 1).scale(0.4)).add(0, -0.6, 0),
                sp.getLookAngle().multiply(1, 0, 1).scale(0.08).add(0, 0.05, 0));
    }

    /** Setzt einen Held-Stapel als fallendes Ding in die Welt; ohne Platz fuer ein Ding wird er abgestellt oder fallen gelassen. */
    private static boolean fallen(ServerLevel level, ServerPlayer sp, ItemStack stack, Vec3 at, Vec3 v) {
        // Tries a flying prop first, then a block in a nearby free cell, then loot. It returns
        // false only for an air state.
        BlockState state = Held.state(stack);
        PhysikRules.ThrowClass tc = Held.cls(stack);
        HeldData.Info info = Held.info(stack);
        if (state.isAir()) return false;
        if (tc != null) {
            PropEntity prop = PropEntity.flying(level, at, v, state, tc, info.hits(), info.legs(), sp, null);
            if (prop != null) {
                merken(sp, prop);
                return true;
            }
        }
        BlockPos cell = Placement.findCell(level, BlockPos.containing(at), null);
        if (cell != null && Placement.place(level, cell, state, Pose.UPRIGHT, 0, info.legs(), info.hits(),
                tc != null ? tc.id() : info.cls(), null)) return true;
        Placement.dropAsLoot(level, at, state);
        return true;
    }

    private static void merken(ServerPlayer sp, PropEntity prop) {
        // Each player's list is created on first use and keeps growing until fliegend() prunes it.
        FLIEGT.computeIfAbsent(sp.getUUID(), k -> new ArrayList<>()).add(prop);
    }

    /** Eigene Dinge, die noch fliegen. */
    static int fliegend(ServerPlayer sp) {
        // Props that were removed or are no longer in FLYING mode are pruned on every call. An
        // emptied list stays in the map until logout.
        List<PropEntity> l = FLIEGT.get(sp.getUUID());
        if (l == null) return 0;
        l.removeIf(p -> p.isRemoved() || p.mode() != PropEntity.FLYING);
        return l.size();
    }

    // == Nahkampf und Fegen ==

    /**
     * Schlag mit dem getragenen Ding: Aufprallton und etwas Laerm, ein Haltbarkeitspunkt weniger;
     * ist er aufgebraucht, zerbricht das Ding am Ziel.
     */
    public static void meleeHit(ServerPlayer sp, ItemStack stack, LivingEntity target) {
        if (!Held.is(stack)) return;
        PhysikRules.ThrowClass tc = Held.cls(stack);
        if (tc == null) return;
        ServerLevel level = sp.level();
        Vec3 at = target.getBoundingBox().getCenter();
        Noise.sound(level, at, MaterialSounds.impact(tc.material()), 0.8f, 0.9f + level.getRandom().nextFloat() * 0.2f);
        PhysikRules.Noise n = tc.impactNoise();
        // Hit noise uses 60% of the impact strength and range with the same duration, and a silent
        // class makes none.
        if (!n.silent()) Noise.emit(level, at, new PhysikRules.Noise(n.strength() * 0.6, n.range() * 0.6, n.ticks()), sp);
        int dmg = stack.getDamageValue() + 1;
        // For example, with a max damage of 3 and 2 damage already taken, 3 ≥ 3 and the thing
        // breaks. A max damage of 0 never breaks, and the damage just rises.
        if (stack.getMaxDamage() > 0 && dmg >= stack.getMaxDamage()) {
            BlockState state = Held.state(stack);
            for (InteractionHand h : InteractionHand.values()) {
                // The hand is cleared by identity first, and then the count is set to 0, so any
                // other reference to the stack also sees it as empty.
                if (sp.getItemInHand(h) == stack) sp.setItemInHand(h, ItemStack.EMPTY);
            }
            stack.setCount(0);
            Breakage.breakObject(level, at, state, tc, sp);
        } else {
            stack.setDamageValue(dmg);
        }
    }

    /** Truemmer aus den Nachbarfeldern in das angeklickte Feld zusammenfegen (hoechstens vier). */
    public static void sweep(ServerPlayer sp, BlockPos pos) {
        if (!enabled() || !sp.isAlive() || sp.isSpectator()) return;
        ServerLevel level = sp.level();
        if (!level.isLoaded(pos) || !inReach(sp, pos, null)) return;
        BlockState hier = level.getBlockState(pos);
        if (!(hier.getBlock() instanceof DebrisBlock) || !Protection.mayTake(level, pos, hier, sp)) return;
        int menge = hier.getValue(DebrisBlock.AMOUNT);
        int gefegt = 0;
        // Scans the 3×3 ring on the same level and stops once the clicked cell holds 4.
        for (BlockPos n : BlockPos.betweenClosed(pos.offset(-1, 0, -1), pos.offset(1, 0, 1))) {
            if (menge >= 4) break;
            if (n.equals(pos)) continue;
            BlockState da = level.getBlockState(n);
            if (!(da.getBlock() instanceof DebrisBlock) || !Protection.mayTake(level, n, da, sp)) continue;
            int hat = da.getValue(DebrisBlock.AMOUNT);
            // For example, with 3 here and 2 next door, 1 is taken and the neighbour keeps 1. An
            // emptied neighbour becomes its fluid state.
            int nimm = Math.min(hat, 4 - menge);
            // betweenClosed reuses a mutable position, so it is made immutable before it is
            // written.
            level.setBlock(n.immutable(), hat - nimm > 0 ? da.setValue(DebrisBlock.AMOUNT, hat - nimm)
                    : da.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
            menge += nimm;
            gefegt += nimm;
        }
        // If nothing was moved, there is no write and no sound.
        if (gefegt == 0) return;
        level.setBlock(pos, hier.setValue(DebrisBlock.AMOUNT, menge), Block.UPDATE_ALL);
        Noise.sound(level, Vec3.atBottomCenterOf(pos), SoundEvents.GLASS_STEP, 0.5f, 0.8f);
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK gefegt {} +{} -> {}", pos.toShortString(), gefegt, menge);
        }
    }
}
