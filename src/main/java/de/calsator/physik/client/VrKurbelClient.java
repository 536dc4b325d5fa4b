package de.calsator.physik.client;

import de.calsator.physik.B7Physik;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import de.calsator.neofab.fml.ModList;

import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.api.data.VRBodyPart;
import org.vivecraft.api.data.VRBodyPartData;
import org.vivecraft.api.data.VRPose;

// Kurbel-Blöcke mit der VR-Hand drehen. Gegriffen wird nur, wenn die Hand dicht an
// einem Kurbel-Block ist. Danach zählt der Winkel, um den sich die Handrotation um die
// Achse des Blocks dreht, und der Winkel, den die Hand um den Blockmittelpunkt
// umläuft; der größere von beiden gilt. Je ~30° ein Haptik-Puls, ab ~120° wird ein
// Rechtsklick auf den Block ausgelöst. Ohne Vivecraft gibt es keine Handrotation,
// dann greift nichts.
final class VrKurbelClient {

    /// Nur Blöcke mit diesem Tag reagieren.
    static final TagKey<Block> KURBEL = TagKey.create(Registries.BLOCK,
            Identifier.fromNamespaceAndPath("b7_physik", "kurbel"));

    /// Greif-Nähe in Metern (Hand vs. Block-AABB).
    static final double TOUCH_METRES = 0.14;

    /// ~120° Kurbel-Drehbereich einlösen (Handdrehung oder Umlauf).
    static final double TURN_RADIANS = Math.toRadians(120.0);
    /// ~30° pro Haptik-Puls.
    static final double TICK_RADIANS = Math.toRadians(30.0);
    /// Über diesen quadrierten Abstand vom Griff-Anfang reißt die Kurbel ab.
    static final double MAX_DRIFT_SQR = 0.2025;

    // Zustand des Griffs pro Hand (0 = main, 1 = off).
    private static final BlockPos[] POS = new BlockPos[2];
    private static final BlockState[] STATE = new BlockState[2];
    /// Drehachse (Einheitsvektor) des Kurbel-Blocks.
    private static final Vec3[] AXIS = new Vec3[2];
    /// Handposition beim Greifen (zu weit entfernt → Abbruch).
    private static final Vec3[] START_HAND = new Vec3[2];
    /// Rotation der VR-Hand beim Greifen.
    private static final Quaternionf[] START = {new Quaternionf(), new Quaternionf()};
    /**
     * Last projected twist angle, used for unwrapping.
     */
    private static final double[] LAST = new double[2];
    /**
     * Accumulated twist since grabbing, in radians, signed.
     */
    private static final double[] TOTAL = new double[2];
    /**
     * Last orbit angle of the hand around the axis.
     */
    private static final double[] LAST_ORBIT = new double[2];
    private static final double[] ORBIT = new double[2];
    /**
     * False until the first orbit sample far enough from the axis.
     */
    private static final boolean[] HAVE_ORBIT = new boolean[2];
    /**
     * Number of 30° pulses already given.
     */
    private static final int[] TICKS_DONE = new int[2];
    /// Hand greift gerade einen Kurbel-Block.
    private static final boolean[] ACTIVE = new boolean[2];
    /// Drehung schon ausgelöst (bleibt bis zum Loslassen).
    private static final boolean[] DONE = new boolean[2];
    /**
     * Level in which the grips were made. Held as Object and only compared by reference.
     */
    private static Object level;

    private VrKurbelClient() {
    }

    /**
     * Read on every call, so the property can be switched at runtime.
     */
    private static boolean trace() {
        return Boolean.getBoolean("b7.physik.trace");
    }

    static void abort() {
        for (int hand = 0; hand < 2; hand++) {
            clear(hand);
        }
        level = null;
    }

    private static void clear(int hand) {
        ACTIVE[hand] = false;
        DONE[hand] = false;
        POS[hand] = null;
        STATE[hand] = null;
        AXIS[hand] = null;
        START_HAND[hand] = null;
        LAST[hand] = 0.0;
        TOTAL[hand] = 0.0;
        LAST_ORBIT[hand] = 0.0;
        ORBIT[hand] = 0.0;
        HAVE_ORBIT[hand] = false;
        TICKS_DONE[hand] = 0;
    }

    /// @return true, wenn diese Hand in diesem Tick mit einer Kurbel beschäftigt war
    /// (greift, hält, dreht oder gerade losgelassen hat).
    static boolean tick(Minecraft mc, int hand, boolean heldNow, boolean useNow, boolean freeHand,
                        Vec3 hand3d, Vec3 other) {
        // Level is compared by identity. Any level change drops the grips of both hands.
        if (level != mc.level) {
            abort();
            level = mc.level;
        }
        // Returns true only if this hand was holding a crank, so the release is reported once.
        if (!heldNow) {
            boolean dropped = ACTIVE[hand];
            if (dropped) {
                Haptics.release(hand == 0);
            }
            clear(hand);
            return dropped;
        }
        if (!ACTIVE[hand]) {
            // A grab starts only on a use press with a free hand and when a hand position exists.
            if (!useNow || !freeHand || hand3d == null) {
                return false;
            }
            BlockPos pos = find(mc, hand3d);
            if (pos == null && other != null) {
                // Ersatzweise an der zweiten Position suchen
                pos = find(mc, other);
            }
            if (pos == null) {
                return false;
            }
            Quaternionf initialRotation = rotation(hand);
            // Without a valid Vivecraft rotation nothing is grabbed. Because of this, no grip
            // state ever exists without VR.
            if (initialRotation == null) {
                return false;
            }
            BlockState state = mc.level.getBlockState(pos);
            ACTIVE[hand] = true;
            POS[hand] = pos;
            STATE[hand] = state;
            // The axis is fixed at grab time, so later state changes of the block do not alter it.
            AXIS[hand] = axis(state, pos, hand3d);
            START_HAND[hand] = hand3d;
            START[hand].set(initialRotation);
            if (trace()) {
                B7Physik.LOGGER.info("B7PHYSIK vrkurbel {} gegriffen an {} achse={}",
                        hand == 0 ? "main" : "off", pos.toShortString(), AXIS[hand]);
            }
            Haptics.grab(hand == 0);
            return true;
        }
        // Griff verloren: Chunk weg, Block keine Kurbel mehr, keine Handposition oder zu weit weg
        BlockPos pos = POS[hand];
        // 0.2025 is 0.45 m squared. Drifting further from the grab point drops the grip without a
        // release pulse.
        if (!mc.level.hasChunkAt(pos) || !mc.level.getBlockState(pos).is(KURBEL)
                || hand3d == null
                || START_HAND[hand].distanceToSqr(hand3d) > MAX_DRIFT_SQR) {
            clear(hand);
            return true;
        }

        // After triggering, the crank does nothing more until the hand lets go.
        if (DONE[hand]) {
            return true; // bleibt bis zum Loslassen
        }
        Quaternionf current = rotation(hand);
        if (current == null) {
            return true;
        }
        // Relativrotation seit dem Greifen:
        // w = cos(halber Winkel), x/y/z trägt die Achse × sin(halber Winkel).
        Quaternionf delta = new Quaternionf(current).mul(new Quaternionf(START[hand]).invert());
        Vec3 axisVec = AXIS[hand];
        // Twist about the axis is 2·atan2(v·axis, w). Example: a 90° turn about the axis gives w =
        // v·axis ≈ 0.707, so atan2 = 45° and the twist is 90°. The result spans (-2π, 2π], and q
        // and -q give values 2π apart.
        double projected = 2.0 * Math.atan2(
                delta.x() * axisVec.x + delta.y() * axisVec.y + delta.z() * axisVec.z,
                delta.w());
        // Schritt in (-π, π] bringen, damit Sprünge am Wertebereichsrand nicht zählen
        double step = projected - LAST[hand];
        while (step > Math.PI) {
            step -= 2 * Math.PI;
        }
        while (step < -Math.PI) {
            step += 2 * Math.PI;
        }
        LAST[hand] = projected;
        TOTAL[hand] += step;

        // Umlauf: Winkel der Handposition relativ zum Blockmittelpunkt um die Achse,
        // schrittweise summiert; zu nah an der Achse ist der Winkel unzuverlässig.
        Vec3 offset = hand3d.subtract(Vec3.atCenterOf(pos));
        // The reference must not be parallel to the axis, otherwise the perpendicular collapses to
        // zero. For an UP axis, X is used instead.
        Vec3 reference = Math.abs(axisVec.y) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 perpendicular = reference.subtract(axisVec.scale(reference.dot(axisVec))).normalize();
        Vec3 sideways = axisVec.cross(perpendicular);
        double along = offset.dot(perpendicular);
        double right = offset.dot(sideways);
        // 0.0009 is 0.03 m squared. Within 3 cm of the axis the angle is skipped. The first usable
        // sample only sets the baseline, so ORBIT never jumps on grab.
        if (along * along + right * right > 0.0009) {
            double orbitAngle = Math.atan2(right, along);
            if (HAVE_ORBIT[hand]) {
                double orbitStep = orbitAngle - LAST_ORBIT[hand];
                while (orbitStep > Math.PI) {
                    orbitStep -= 2 * Math.PI;
                }
                while (orbitStep < -Math.PI) {
                    orbitStep += 2 * Math.PI;
                }
                ORBIT[hand] += orbitStep;
            }
            LAST_ORBIT[hand] = orbitAngle;
            HAVE_ORBIT[hand] = true;
        }

        // Whichever measure is larger counts, so either turning the wrist or circling the block
        // can complete the crank.
        double turned = Math.max(Math.abs(TOTAL[hand]), Math.abs(ORBIT[hand]));
        // Example: 65° / 30° gives 2 pulses due. At most one pulse fires per tick, even if several
        // thresholds were crossed at once.
        int passed = (int) (turned / TICK_RADIANS);
        if (passed > TICKS_DONE[hand]) {
            TICKS_DONE[hand] = passed;
            Haptics.hit(hand == 0, 0.04f);
        }
        // Without gameMode or player, DONE stays false and the next tick retries.
        if (turned >= TURN_RADIANS && mc.gameMode != null && mc.player != null) {
            DONE[hand] = true;
            BlockState state = mc.level.getBlockState(pos);
            Direction face = state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                    ? state.getValue(BlockStateProperties.HORIZONTAL_FACING) : Direction.UP;
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
            // The use always goes through the main hand, whichever hand turned the crank.
            mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit);
            Haptics.hit(hand == 0, 0.12f);
            if (trace()) {
                B7Physik.LOGGER.info(
                        "B7PHYSIK vrkurbel {} gedreht handgelenk={} kreis={} Grad an {}",
                        hand == 0 ? "main" : "off", Math.round(Math.toDegrees(TOTAL[hand])),
                        Math.round(Math.toDegrees(ORBIT[hand])), pos.toShortString());
            }
        }
        return true;
    }

    /// Nächster Kurbel-Block in Greif-Nähe der Hand, sonst null. Sucht die Umgebung
    /// (3×3×3) und misst den Abstand zur Form des Blocks (leere Form = voller Block).
    private static BlockPos find(Minecraft mc, Vec3 hand) {
        BlockPos center = BlockPos.containing(hand);
        BlockPos best = null;
        // The limit is 0.14² = 0.0196. Because of <=, a later block at equal distance replaces an
        // earlier one.
        double bestDistance = TOUCH_METRES * TOUCH_METRES;
        for (BlockPos checked : BlockPos.betweenClosed(center.offset(-1, -1, -1), center.offset(1, 1, 1))) {
            BlockState candidate = mc.level.getBlockState(checked);
            if (candidate.isAir() || !candidate.is(KURBEL)) {
                continue;
            }
            VoxelShape shape = candidate.getShape(mc.level, checked);
            // The shape is local to the block, so it is moved to the block position before
            // measuring.
            AABB zone = shape.isEmpty() ? new AABB(0, 0, 0, 1, 1, 1) : shape.bounds();
            zone = zone.move(checked);
            // This is the distance outside the box along each axis, 0 when the hand is inside that
            // range.
            double dx = Math.max(Math.max(zone.minX - hand.x, 0.0), hand.x - zone.maxX);
            double dy = Math.max(Math.max(zone.minY - hand.y, 0.0), hand.y - zone.maxY);
            double dz = Math.max(Math.max(zone.minZ - hand.z, 0.0), hand.z - zone.maxZ);
            double squared = dx * dx + dy * dy + dz * dz;
            if (squared <= bestDistance) {
                bestDistance = squared;
                // betweenClosed reuses one mutable position, so the result is copied.
                best = checked.immutable();
            }
        }
        return best;
    }

    /// Drehachse des Kurbel-Blocks: HORIZONTAL_FACING, sonst FACING, sonst UP.
    private static Vec3 axis(BlockState state, BlockPos pos, Vec3 hand) {
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
            return new Vec3(facing.getStepX(), facing.getStepY(), facing.getStepZ());
        }
        if (state.hasProperty(BlockStateProperties.FACING)) {
            Direction facing = state.getValue(BlockStateProperties.FACING);
            return new Vec3(facing.getStepX(), facing.getStepY(), facing.getStepZ());
        }
        return new Vec3(0, 1, 0);
    }

    /// Normierte Rotation der Hand aus Vivecraft — ohne Vivecraft, ohne aktives VR
    /// oder bei ungültigem Wert null.
    private static Quaternionf rotation(int hand) {
        // The mod check comes before any Vivecraft class is touched. The catch covers API
        // mismatches.
        if (!ModList.get().isLoaded("vivecraft")) {
            return null;
        }
        try {
            VRClientAPI api = VRClientAPI.instance();
            if (api == null || !api.isVRActive()) {
                return null;
            }
            VRPose pose = api.getPostTickWorldPose();
            if (pose == null) {
                return null;
            }
            VRBodyPartData part = pose.getBodyPartData(
                    hand == 0 ? VRBodyPart.MAIN_HAND : VRBodyPart.OFF_HAND);
            if (part == null) {
                return null;
            }
            Quaternionfc rotation = part.getRotation();
            if (rotation == null || !Float.isFinite(rotation.x()) || !Float.isFinite(rotation.y())
                    || !Float.isFinite(rotation.z()) || !Float.isFinite(rotation.w())) {
                return null;
            }
            // A normalized copy keeps the delta a pure rotation and leaves Vivecraft's value
            // untouched.
            return new Quaternionf(rotation).normalize();
        } catch (LinkageError | RuntimeException ex) {
            return null;   // abweichende Vivecraft-Version → ohne Rotation weiter
        }
    }
}
