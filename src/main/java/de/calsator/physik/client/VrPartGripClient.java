/*
 * Runs VR grip-to-tear for both hands, one tick at a time. beginTick must run first in each client
 * tick: it drops grips when the level or player changes or the view turns by 25 degrees or more,
 * stamps the shared clock and resets the Vivecraft pose cache. tick then runs per hand. A new grip
 * probes points around the palm and tip for a part, then latches it in VrPartGripState with the
 * tracked hand position and an outward direction, and snapshots the block. Later ticks turn pose
 * samples into velocity, send a Part payload once the state reports a tear, or hand a slow pull to
 * dragging through handoff.
 */
package de.calsator.physik.client;

import static de.calsator.physik.client.VrPartGripState.MAIN_HAND;

import de.calsator.physik.B7Physik;
import de.calsator.physik.api.GrabDragApi;
import de.calsator.physik.block.FallenBlockEntity;
import de.calsator.physik.core.PartDefs;
import de.calsator.physik.net.Payloads;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;

import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3f;
import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.api.data.VRBodyPart;
import org.vivecraft.api.data.VRBodyPartData;
import org.vivecraft.api.data.VRPose;

/**
 * VR controller part gripping. A grip latches a tearable part touched by either hand; a fast
 * outward pull tears it off, while a slow pull on a draggable part hands the grip over to
 * dragging. Vivecraft API calls are kept in {@link PublicPose}.
 */
final class VrPartGripClient {
    /**
     * Shared grip state; a cancelled hand stays suppressed there, and so keeps being claimed by
     * tick, until the physical grip is released.
     */
    private static final VrPartGripState STATE = new VrPartGripState();
    /**
     * Per-hand arrays, indexed like VrPartGripState hands. POS, CONTACT, BLOCK, ENTITY and
     * DEFINITIONS snapshot the gripped block, contact point, block state, block entity and part
     * definition list; later ticks compare them by identity and cancel on any change.
     */
    private static final BlockPos[] POS = new BlockPos[2];
    private static final Vec3[] CONTACT = new Vec3[2];
    private static final BlockState[] BLOCK = new BlockState[2];
    private static final BlockEntity[] ENTITY = new BlockEntity[2];
    private static final Object[] DEFINITIONS = new Object[2];
    /**
     * Hand position and clock value of the previous pose sample, turned into a velocity with the
     * next sample.
     */
    private static final double[] LAST_X = new double[2];
    private static final double[] LAST_Y = new double[2];
    private static final double[] LAST_Z = new double[2];
    /**
     * Hand position at grip time; handOffDue measures the slow-pull distance from it.
     */
    private static final double[] START_X = new double[2];
    private static final double[] START_Y = new double[2];
    private static final double[] START_Z = new double[2];
    private static final long[] LAST_NANOS = new long[2];
    /**
     * Palm position at grip time; the grip cancels once the palm strays more than 1.2 m from it.
     */
    private static final Vec3[] PALM0 = new Vec3[2];
    /**
     * Whether a drag target was hovered at grip time, which is the only case allowing the hand-off
     * to dragging.
     */
    private static final boolean[] DRAGGABLE = new boolean[2];
    /**
     * HANDED marks a hand whose grip went to dragging and HANDOFF keeps that contact until handoff
     * takes it; clear leaves both alone, so only abort, handoff and the release branch of tick
     * reset them.
     */
    private static final boolean[] HANDED = new boolean[2];
    private static final Vec3[] HANDOFF = new Vec3[2];
    /**
     * Tick at which the grip began, used only in trace output.
     */
    private static final int[] GRIP_TICK = new int[2];
    static final int HANDOFF_TICKS = 5;
    /** Below this hand speed (m/s) a draggable grip hands off to dragging. */
    static final double SLOW_PULL_SPEED = 1.0;
    /** Minimum pulled distance (m) before the grip hands off to dragging. */
    static final double SLOW_PULL_METRES = 0.1;
    /**
     * Level and player seen at the last beginTick, compared by identity so that switching either
     * drops every grip.
     */
    private static Object level, player;
    /**
     * Clock sample taken once per beginTick and shared by both hands' velocity estimates.
     */
    private static long nanos;
    private static float yaw;
    /**
     * poseApiAvailable is true only after PublicPose.newTick succeeded this tick; while false a
     * new grip is refused and a live one is cancelled.
     */
    private static boolean haveYaw, poseApiAvailable;

    private VrPartGripClient() {
    }

    /**
     * The yaw change is wrapped into [-180, 180]. Turning from 350 to 10 degrees gives (10 - 350)
     * % 360 = -340, plus 360 = 20, below the 25 degree limit, so grips survive; a larger turn
     * cancels active grips.
     */
    static void beginTick(final Minecraft client) {
        if (level != client.level || player != client.player) {
            abort();
            level = client.level;
            player = client.player;
        }
        float delta = (client.player.getYRot() - yaw) % 360.0F;
        if (delta > 180.0F) {
            delta -= 360.0F;
        }
        if (delta < -180.0F) {
            delta += 360.0F;
        }
        // haveYaw is false after abort and before the first tick, so no cancel is made against a
        // stale yaw.
        if (haveYaw && Math.abs(delta) >= 25.0F) {
            for (int hand = 0; hand < 2; hand++) {
                if (STATE.active(hand)) {
                    cancel(hand);
                }
            }
        }
        yaw = client.player.getYRot();
        haveYaw = true;
        nanos = System.nanoTime();
        poseApiAvailable = false;
        // PublicPose is only touched when Vivecraft is loaded; a linkage or runtime failure in
        // newTick cancels active grips and leaves the pose flag false.
        if (ModList.get().isLoaded("vivecraft")) {
            try {
                PublicPose.newTick();
                poseApiAvailable = true;
            } catch (LinkageError | RuntimeException failure) {
                for (int hand = 0; hand < 2; hand++) {
                    if (STATE.active(hand)) {
                        cancel(hand);
                    }
                }
            }
        }
    }

    /**
     * Drops every grip outright, clearing slots rather than suppressing them and dropping
     * hand-offs, and forgets level, player and yaw so the next beginTick starts fresh.
     */
    static void abort() {
        STATE.reset();
        for (int hand = 0; hand < 2; hand++) {
            clear(hand);
            HANDED[hand] = false;
            HANDOFF[hand] = null;
        }
        level = null;
        player = null;
        haveYaw = false;
    }

    private static void clear(final int hand) {
        POS[hand] = null;
        CONTACT[hand] = null;
        BLOCK[hand] = null;
        ENTITY[hand] = null;
        DEFINITIONS[hand] = null;
        LAST_NANOS[hand] = 0L;
        PALM0[hand] = null;
        DRAGGABLE[hand] = false;
    }

    /**
     * Cancelling suppresses the slot rather than clearing it, so tick keeps claiming the hand
     * until release; the local snapshots are dropped at once.
     */
    private static void cancel(final int hand) {
        STATE.cancel(hand);
        clear(hand);
    }

    /** Cancels an active grip of the given hand. */
    static void unavailable(final int hand) {
        if (STATE.active(hand)) {
            cancel(hand);
        }
    }

    /** Takes the contact handed over to dragging, clearing it. */
    static Vec3 handoff(final int hand) {
        // Returns null when nothing was handed over or the contact was already taken.
        final Vec3 contact = HANDOFF[hand];
        HANDOFF[hand] = null;
        return contact;
    }

    private static boolean trace() {
        // Read on every call; trace logging is on while the JVM system property is set to true.
        return Boolean.getBoolean("b7.physik.trace");
    }

    private static boolean finite(final Vec3 vec) {
        return vec != null && Double.isFinite(vec.x) && Double.isFinite(vec.y) && Double.isFinite(vec.z);
    }

    /** Contact candidates in fixed order: the palm, the tip (or the palm if the tip is not
     *  finite), small probes around the palm, and one probe below the tip. */
    private static Vec3[] candidates(final Vec3 palm, final Vec3 tip) {
        // Without a finite tip the second candidate repeats the palm, and the last probe sits 0.05
        // m below the palm instead.
        final Vec3 base = finite(tip) ? tip : palm;
        return new Vec3[]{
            palm,
            base,
            palm.add(0.0, 0.05, 0.0),
            palm.add(0.0, -0.05, 0.0),
            palm.add(0.05, 0.0, 0.0),
            palm.add(-0.05, 0.0, 0.0),
            palm.add(0.0, 0.0, 0.05),
            palm.add(0.0, 0.0, -0.05),
            base.add(0.0, -0.05, 0.0)
        };
    }

    /** Whether a non-leg part of a fallen block has extra part sets and so may not be torn off.
     *  Uses an exact part name match. */
    private static boolean fallenNeedsExtraState(final Minecraft client, final BlockPos pos, final String part) {
        // Leg parts pass this check, and it only applies inside a FallenBlockEntity.
        if (part.startsWith("leg_")) {
            return false;
        }
        if (!(client.level.getBlockEntity(pos) instanceof FallenBlockEntity)) {
            return false;
        }
        // Any definition with this exact part name and extra sets blocks the tear, even if other
        // definitions of that name have none.
        for (final PartDefs.Def def : PartDefs.all()) {
            if (part.equals(def.part()) && !PartDefs.extraSets(def).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Whether a drag target is hovered at the contact, the palm or the tip. */
    private static boolean draggable(final Minecraft client, final Vec3 contact,
            final Vec3 palm, final Vec3 tip) {
        if (!GrabDragApi.any()) {
            return false;
        }
        // A failure while looking up hovers counts as not draggable, so the grip can then only
        // tear.
        try {
            if (GrabDragApi.findHover(client.level, contact) != null) {
                return true;
            }
            if (GrabDragApi.findHover(client.level, palm) != null) {
                return true;
            }
            return finite(tip) && GrabDragApi.findHover(client.level, tip) != null;
        } catch (RuntimeException failure) {
            return false;
        }
    }

    /** Whether the hand has moved far enough from its grip position while moving slowly,
     *  so the grip should be handed over to dragging. */
    private static boolean handOffDue(final int hand, final double x, final double y, final double z,
            final double movementX, final double movementY, final double movementZ) {
        // Distance and speed stay squared and are compared with squared limits. Example: 0.12 m
        // from the start at 0.5 m/s gives 0.0144 >= 0.01 and 0.25 < 1.0, so the hand-off is due;
        // the same spot at 1.2 m/s gives 1.44 and is not.
        final double deltaX = x - START_X[hand];
        final double deltaY = y - START_Y[hand];
        final double deltaZ = z - START_Z[hand];
        final double distance = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
        final double speed = movementX * movementX + movementY * movementY + movementZ * movementZ;
        return Double.isFinite(distance) && Double.isFinite(speed)
                && distance >= SLOW_PULL_METRES * SLOW_PULL_METRES
                && speed < SLOW_PULL_SPEED * SLOW_PULL_SPEED;
    }

    /** Runs one tick of the given hand's grip; returns whether the grip claims the hand. */
    static boolean tick(final Minecraft client, final int hand, final boolean physical, final boolean pressed,
            final boolean freeHand, final boolean handValid, final Vec3 palm, final Vec3 tip) {
        // A grip handed over to dragging stays latched until the hand releases.
        if (HANDED[hand]) {
            // Dragging owns the hand, so tick returns false for it; letting go of the physical
            // grip ends the hand-off, clears the slot and drops any contact not yet taken.
            if (!physical) {
                HANDED[hand] = false;
                HANDOFF[hand] = null;
                STATE.release(hand);
                clear(hand);
            }
            return false;
        }
        final boolean wasActive = STATE.active(hand) || STATE.suppressed(hand);
        // The tick that ends an active or suppressed grip still returns true and gives a haptic
        // release pulse; an idle hand returns false.
        if (!physical) {
            STATE.release(hand);
            clear(hand);
            if (wasActive) {
                Haptics.release(hand == MAIN_HAND);
            }
            return wasActive;
        }
        // A cancelled or torn grip keeps claiming the hand until release, so it cannot latch again
        // while held.
        if (STATE.suppressed(hand)) {
            return true;
        }
        // A non-finite palm cancels even an idle hand; the suppressed slot then holds the hand
        // until release.
        if (palm == null || !Double.isFinite(palm.x) || !Double.isFinite(palm.y) || !Double.isFinite(palm.z)) {
            cancel(hand);
            return true;
        }
        // Only an active grip is cancelled here; an idle hand returns false and a just-cancelled
        // one true.
        if (!freeHand || !handValid) {
            if (trace() && pressed) {
                B7Physik.LOGGER.info("B7PHYSIK vrgriff {} nicht bereit: frei={} hand={}",
                    hand == MAIN_HAND ? "main" : "off", freeHand, handValid);
            }
            if (STATE.active(hand)) {
                cancel(hand);
            }
            return wasActive;
        }
        if (!STATE.active(hand)) {
            // A new grip needs the press this tick and a pose API that came up in beginTick.
            if (!pressed) {
                return false;
            }
            if (!poseApiAvailable) {
                if (trace()) {
                    B7Physik.LOGGER.info("B7PHYSIK vrgriff {} Vivecraft-Pose nicht verfuegbar",
                        hand == MAIN_HAND ? "main" : "off");
                }
                return false;
            }
            BlockPos found = null;
            String part = null;
            Vec3 gripped = null;
            // The first finite candidate that touches a block with a part at that point wins; that
            // point becomes the contact used for later part checks and for the tear payload.
            for (final Vec3 candidate : candidates(palm, tip)) {
                if (!finite(candidate)) {
                    continue;
                }
                final BlockPos candidatePos = Controls.touchingPart(client.level, candidate);
                if (candidatePos == null) {
                    continue;
                }
                final String found2 = Controls.partAt(client.level, candidatePos, candidate);
                if (found2 != null) {
                    found = candidatePos;
                    part = found2;
                    gripped = candidate;
                    break;
                }
            }
            if (part == null) {
                if (trace()) {
                    final BlockPos blockPos = BlockPos.containing(palm);
                    B7Physik.LOGGER.info("B7PHYSIK vrgriff {} kein abreissbares Teil an Hand {} (Block {} {}), Spitze {}",
                        hand == MAIN_HAND ? "main" : "off", palm,
                        blockPos.toShortString(), client.level.getBlockState(blockPos).getBlock(), tip);
                }
                return false;
            }
            if (fallenNeedsExtraState(client, found, part)) {
                if (trace()) {
                    B7Physik.LOGGER.info("B7PHYSIK vrgriff {} {} an {}: umgekippt, Zusatzteil nicht abreissbar",
                        hand == MAIN_HAND ? "main" : "off", part, found.toShortString());
                }
                return false;
            }
            // Pose failures here suppress the idle slot, so the hand is held until release rather
            // than retried next tick.
            if (!PublicPose.sample() || !PublicPose.available(hand)) {
                cancel(hand);
                return true;
            }
            final Vector3f outward = PublicPose.outward(hand, gripped, found);
            if (outward == null) {
                cancel(hand);
                return true;
            }
            // begin refuses when the other hand holds a suppressed grip on the same part, and
            // suppresses this slot too, so suppressed(hand) returns true; its other refusals leave
            // the slot idle and return false.
            if (!STATE.begin(hand, found.asLong(), part, Controls.now,
                PublicPose.x(hand), PublicPose.y(hand), PublicPose.z(hand), outward.x, outward.y, outward.z)) {
                return STATE.suppressed(hand);
            }
            // Snapshots are taken only after begin succeeds; START and LAST both begin at the grip
            // position, so the first velocity and the hand-off distance are measured from there.
            POS[hand] = found;
            CONTACT[hand] = gripped;
            PALM0[hand] = palm;
            GRIP_TICK[hand] = Controls.now;
            DRAGGABLE[hand] = draggable(client, gripped, palm, tip);
            BLOCK[hand] = client.level.getBlockState(found);
            ENTITY[hand] = client.level.getBlockEntity(found);
            DEFINITIONS[hand] = PartDefs.all();
            START_X[hand] = LAST_X[hand] = PublicPose.x(hand);
            START_Y[hand] = LAST_Y[hand] = PublicPose.y(hand);
            START_Z[hand] = LAST_Z[hand] = PublicPose.z(hand);
            LAST_NANOS[hand] = nanos;
            if (trace()) {
                B7Physik.LOGGER.info("B7PHYSIK vrgriff {} {} an {} kontakt={} ziehbar={}",
                    hand == MAIN_HAND ? "main" : "off", part, found.toShortString(), gripped, DRAGGABLE[hand]);
            }
            Haptics.grab(hand == MAIN_HAND);
            return true;
        }
        final BlockPos target = POS[hand];
        // The block must still be loaded with the identical block state and block entity objects;
        // any replacement cancels the grip.
        if (target == null || !client.level.hasChunkAt(target)
                || client.level.getBlockState(target) != BLOCK[hand]
                || client.level.getBlockEntity(target) != ENTITY[hand]) {
            cancel(hand);
            return true;
        }
        // A part definition list that is a different object, compared by identity, also cancels.
        if (DEFINITIONS[hand] != PartDefs.all()) {
            cancel(hand);
            return true;
        }
        if (PALM0[hand] == null || PALM0[hand].distanceToSqr(palm) > 1.2 * 1.2) {
            cancel(hand);
            return true;
        }
        // Failed sampling cancels. An elapsed time of zero would divide by zero below, and more
        // than 150 ms between samples cancels as well.
        if (!poseApiAvailable || !PublicPose.sample()) {
            cancel(hand);
            return true;
        }
        final long elapsed = nanos - LAST_NANOS[hand];
        if (!PublicPose.available(hand) || elapsed <= 0L || elapsed > 150_000_000L) {
            cancel(hand);
            return true;
        }
        final double x = PublicPose.x(hand);
        final double y = PublicPose.y(hand);
        final double z = PublicPose.z(hand);
        // Moving more than MAX_ANCHOR_DISPLACEMENT_METRES (0.8 m) from the grip position ends the
        // grip; the comparison is in squared metres.
        final double anchor = (x - START_X[hand]) * (x - START_X[hand])
            + (y - START_Y[hand]) * (y - START_Y[hand])
            + (z - START_Z[hand]) * (z - START_Z[hand]);
        if (anchor > VrPartGripState.MAX_ANCHOR_DISPLACEMENT_METRES
                * VrPartGripState.MAX_ANCHOR_DISPLACEMENT_METRES) {
            cancel(hand);
            return true;
        }
        // Velocity from the previous sample: 0.15 m along x over 50,000,000 ns (0.05 s) gives vx =
        // 3 m/s, above the 2.2 m/s tear speed. LAST values update before the tests, so the next
        // tick measures from this sample.
        final double seconds = elapsed * 1.0e-9;
        final double vx = (x - LAST_X[hand]) / seconds;
        final double vy = (y - LAST_Y[hand]) / seconds;
        final double vz = (z - LAST_Z[hand]) / seconds;
        LAST_X[hand] = x;
        LAST_Y[hand] = y;
        LAST_Z[hand] = z;
        LAST_NANOS[hand] = nanos;
        // Samples less than 5 ms apart skip the tear test and fall through to the hand-off check.
        if (!(seconds < 1.0 / 200.0) && STATE.ready(hand, Controls.now, x, y, z, vx, vy, vz)) {
            final String part = STATE.part(hand);
            final String current = Controls.partAt(client.level, target, CONTACT[hand]);
            // The part is read again at the original contact; if it changed, the grip cancels
            // instead of tearing.
            if (!part.equals(current)) {
                cancel(hand);
                return true;
            }
            final int other = 1 - hand;
            // Both hands on the same part of the same block tear together: consume suppresses both
            // slots, and the other hand's snapshots are cleared here as well.
            final boolean bimanual = STATE.active(other)
                && STATE.block(other) == STATE.block(hand)
                && part.equals(STATE.part(other));
            final Vec3 contact = CONTACT[hand];
            // consume returns false when the slot was no longer live; the slot still ends
            // suppressed and the hand stays claimed.
            if (!STATE.consume(hand)) {
                return true;
            }
            clear(hand);
            if (bimanual) {
                clear(other);
            }
            // The stomp flag is 1 when the other hand holds the Controls.PRY item.
            final boolean stomp = client.player.getItemInHand(
                hand == MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND
            ).is(Controls.PRY);
            ClientPacketDistributor.sendToServer(
                new Payloads.Part(target, part, (byte) (stomp ? 1 : 0), true, contact, (byte) hand)
            );
            if (trace()) {
                B7Physik.LOGGER.info("B7PHYSIK vrgriff {} Ruck: {} an {} gesendet (beide={})",
                    hand == MAIN_HAND ? "main" : "off", part, target.toShortString(), bimanual);
            }
            // The tearing hand gets the haptic pulse and a cooldown of 12 in Controls.vrCooldown;
            // in a two-handed tear the other hand gets the same.
            final float power = 0.10F;
            Controls.vrCooldown[hand] = 12;
            Haptics.hit(hand == MAIN_HAND, power);
            if (bimanual) {
                Controls.vrCooldown[other] = 12;
                Haptics.hit(hand != MAIN_HAND, power);
            }
            return true;
        }
        // A slow pull on a draggable part hands the grip over to dragging with its contact.
        if (DRAGGABLE[hand] && handOffDue(hand, x, y, z, vx, vy, vz)) {
            // Reached only when no tear fired this tick. Release clears the slot rather than
            // suppressing it, and HANDED keeps later ticks out of the grip logic until the
            // physical grip ends.
            final Vec3 contact = CONTACT[hand];
            if (trace()) {
                B7Physik.LOGGER.info("B7PHYSIK vrgriff {} an Ziehen uebergeben ({} ticks)",
                    hand == MAIN_HAND ? "main" : "off", (long) Controls.now - GRIP_TICK[hand]);
            }
            STATE.release(hand);
            clear(hand);
            HANDED[hand] = true;
            HANDOFF[hand] = contact;
            return false;
        }
        // Still latched with neither tear nor hand-off, so the hand stays claimed.
        return true;
    }

    /** Vivecraft pose access, only reached when Vivecraft is loaded. */
    private static final class PublicPose {
        /**
         * Pose cache for one tick: room and world poses and each hand's body-part data. Positions
         * come from the room pose, so every hand coordinate the grip logic sees is room-space.
         */
        private static VRPose room;
        private static VRPose world;
        private static final VRBodyPartData[] roomHands = new VRBodyPartData[2];
        private static final VRBodyPartData[] worldHands = new VRBodyPartData[2];
        private static final Vec3[] positions = new Vec3[2];
        private static boolean sampled;
        /**
         * Last seen world scale; NaN until the first sample, so the first reading never cancels.
         */
        private static double scale = Double.NaN;

        static void newTick() {
            sampled = false;
            room = null;
            world = null;
        }

        /**
         * Failures clear the poses and cancel active grips. Because readSample sets sampled before
         * calling Vivecraft, later calls in the same tick then return false without retrying.
         */
        static boolean sample() {
            try {
                return readSample();
            } catch (LinkageError | RuntimeException failure) {
                room = null;
                world = null;
                for (int hand = 0; hand < 2; hand++) {
                    if (STATE.active(hand)) {
                        VrPartGripClient.cancel(hand);
                    }
                }
                return false;
            }
        }

        private static boolean readSample() {
            // Only the first call per tick queries Vivecraft; later calls reuse its result.
            if (sampled) {
                return room != null && world != null;
            }
            sampled = true;
            final VRClientAPI api = VRClientAPI.instance();
            if (api == null || !api.isVRInitialized() || !api.isVRActive()) {
                return false;
            }
            final double measuredScale = api.getWorldScale();
            if (!Double.isFinite(measuredScale) || measuredScale <= 0.0) {
                return false;
            }
            // A world scale change of more than 1e-4 cancels active grips, and sampling then
            // carries on at the new scale.
            if (Double.isFinite(scale) && Math.abs(scale - measuredScale) > 1.0e-4) {
                for (int hand = 0; hand < 2; hand++) {
                    if (STATE.active(hand)) {
                        VrPartGripClient.cancel(hand);
                    }
                }
            }
            scale = measuredScale;
            room = api.getPostTickRoomPose();
            world = api.getPostTickWorldPose();
            if (room == null || world == null) {
                return false;
            }
            for (int hand = 0; hand < 2; hand++) {
                final VRBodyPart part = hand == MAIN_HAND ? VRBodyPart.MAIN_HAND : VRBodyPart.OFF_HAND;
                roomHands[hand] = room.getBodyPartData(part);
                worldHands[hand] = world.getBodyPartData(part);
                // A missing room hand leaves its position null, which available reports as
                // unavailable.
                positions[hand] = roomHands[hand] == null ? null : roomHands[hand].getPos();
            }
            return true;
        }

        static boolean available(final int hand) {
            final Vec3 sampledPosition = positions[hand];
            return room != null && world != null
                && roomHands[hand] != null && worldHands[hand] != null && sampledPosition != null
                && Double.isFinite(sampledPosition.x) && Double.isFinite(sampledPosition.y)
                && Double.isFinite(sampledPosition.z);
        }

        /**
         * x, y and z expect available(hand) to have been true for this sample.
         */
        static double x(final int hand) {
            return positions[hand].x;
        }

        static double y(final int hand) {
            return positions[hand].y;
        }

        static double z(final int hand) {
            return positions[hand].z;
        }

        /** The contact's offset from the block centre, rotated by the hand's room rotation
         *  times the inverse of its world rotation. */
        static Vector3f outward(final int hand, final Vec3 contact, final BlockPos pos) {
            try {
                final Quaternionfc roomRotation = roomHands[hand].getRotation();
                final Quaternionfc worldRotation = worldHands[hand].getRotation();
                if (!validRotation(roomRotation) || !validRotation(worldRotation)) {
                    return null;
                }
                // Both rotations are normalised copies, so the pose objects are left as they were;
                // validRotation has already ruled out near-zero lengths that normalising could not
                // handle.
                final Quaternionf deltaToRoom = new Quaternionf(roomRotation).normalize()
                    .mul(new Quaternionf(worldRotation).normalize().invert());
                return deltaToRoom.transform(new Vector3f(
                    (float) (contact.x - pos.getX() - 0.5),
                    (float) (contact.y - pos.getY() - 0.5),
                    (float) (contact.z - pos.getZ() - 0.5)
                ));
            } catch (LinkageError | RuntimeException failure) {
                return null;
            }
        }

        /**
         * Rejects null, non-finite or near-zero quaternions; the squared length is summed in
         * double, so squaring large floats does not overflow.
         */
        private static boolean validRotation(final Quaternionfc rotation) {
            if (rotation == null || !Float.isFinite(rotation.x()) || !Float.isFinite(rotation.y())
                    || !Float.isFinite(rotation.z()) || !Float.isFinite(rotation.w())) {
                return false;
            }
            final double length = (double) rotation.x() * rotation.x()
                + (double) rotation.y() * rotation.y()
                + (double) rotation.z() * rotation.z()
                + (double) rotation.w() * rotation.w();
            return Double.isFinite(length) && length > 1.0e-12;
        }
    }
}
