/*
 * Keeps one slot per hand that moves between idle, active and suppressed. begin latches a grip
 * with a unit outward direction, and ready is polled with fresh positions and velocities until a
 * tear qualifies; consume or cancel then suppress the slot, and release or reset return it to
 * idle. A suppressed slot refuses begin. A suppressed grip on one hand also suppresses a new grip
 * by the other hand on the same block and part. Callers pass tick numbers, positions and
 * velocities in; the class reads no clock itself.
 */
package de.calsator.physik.client;

/**
 * Per-hand grip state for tearing parts off in VR. A latched grip fires once the hand has moved
 * far enough from its grip position and fast enough, with both displacement and velocity
 * pointing along the recorded outward direction.
 */
public final class VrPartGripState {
    public static final int MAIN_HAND = 0;
    public static final int OFF_HAND = 1;

    /** Minimum ticks between the grip and a tear. */
    public static final int MIN_ELAPSED_TICKS = 1;
    /** Minimum hand speed for a tear. */
    public static final double MIN_SPEED_METRES_PER_SECOND = 2.2;
    /** Minimum hand displacement from the grip position. */
    public static final double MIN_ANCHOR_DISPLACEMENT_METRES = 0.06;
    /** Maximum hand displacement from the grip position. */
    public static final double MAX_ANCHOR_DISPLACEMENT_METRES = 0.80;

    private static final double MIN_SPEED_SQUARED =
        MIN_SPEED_METRES_PER_SECOND * MIN_SPEED_METRES_PER_SECOND;
    private static final double MIN_DISPLACEMENT_SQUARED =
        MIN_ANCHOR_DISPLACEMENT_METRES * MIN_ANCHOR_DISPLACEMENT_METRES;
    private static final double MAX_DISPLACEMENT_SQUARED =
        MAX_ANCHOR_DISPLACEMENT_METRES * MAX_ANCHOR_DISPLACEMENT_METRES;

    /**
     * left belongs to MAIN_HAND and right to OFF_HAND; any other hand number maps to no slot, and
     * the methods then return false, 0 or null, or do nothing.
     */
    private final Slot left = new Slot();
    private final Slot right = new Slot();

    public boolean begin(
        final int hand,
        final long block,
        final String part,
        final int tick,
        final double x,
        final double y,
        final double z,
        final double outwardX,
        final double outwardY,
        final double outwardZ
    ) {
        // Refuses an active or suppressed slot, a negative tick, a null or blank part, non-finite
        // inputs or a zero outward vector, leaving the slot unchanged.
        final Slot slot = slot(hand);
        if (slot == null || slot.active || slot.suppressed || tick < 0 || part == null
                || part.isBlank()) {
            return false;
        }
        if (!finite(x, y, z) || !finite(outwardX, outwardY, outwardZ)) {
            return false;
        }
        // Dividing by the largest component first keeps the squares from overflowing or
        // underflowing. Example: (0, 3, 4) has largest 4, scales to (0, 0.75, 1) with length 1.25,
        // and is stored as (0, 0.6, 0.8).
        final double largest = Math.max(Math.abs(outwardX), Math.max(Math.abs(outwardY), Math.abs(outwardZ)));
        if (!(largest > 0.0)) {
            return false;
        }
        final double scaledX = outwardX / largest;
        final double scaledY = outwardY / largest;
        final double scaledZ = outwardZ / largest;
        final double length = Math.sqrt(scaledX * scaledX + scaledY * scaledY + scaledZ * scaledZ);
        final Slot other = hand == MAIN_HAND ? right : left;
        // When the other hand's grip on this block and part is suppressed, the new grip records
        // block and part but starts suppressed.
        if (other.suppressed && other.block == block && part.equals(other.part)) {
            slot.block = block;
            slot.part = part;
            suppress(slot);
            return false;
        }
        slot.block = block;
        slot.part = part;
        slot.startTick = tick;
        slot.lastTick = tick;
        slot.x = x;
        slot.y = y;
        slot.z = z;
        slot.outwardX = scaledX / length;
        slot.outwardY = scaledY / length;
        slot.outwardZ = scaledZ / length;
        slot.active = true;
        return true;
    }

    public boolean active(final int hand) {
        final Slot slot = slot(hand);
        return slot != null && slot.active;
    }

    public boolean suppressed(final int hand) {
        final Slot slot = slot(hand);
        return slot != null && slot.suppressed;
    }

    public long block(final int hand) {
        final Slot slot = slot(hand);
        return slot == null ? 0L : slot.block;
    }

    public String part(final int hand) {
        final Slot slot = slot(hand);
        return slot == null ? null : slot.part;
    }

    public boolean ready(
        final int hand,
        final int tick,
        final double x,
        final double y,
        final double z,
        final double vx,
        final double vy,
        final double vz
    ) {
        // The tick must not run backwards and must be at least MIN_ELAPSED_TICKS after the grip;
        // lastTick advances even when the later tests fail.
        final Slot slot = slot(hand);
        if (slot == null || !slot.active || slot.suppressed || tick < 0 || tick < slot.lastTick
                || (long) tick - slot.startTick < MIN_ELAPSED_TICKS) {
            return false;
        }
        slot.lastTick = tick;
        if (!finite(x, y, z) || !finite(vx, vy, vz)) {
            return false;
        }
        final double moveX = x - slot.x;
        final double moveY = y - slot.y;
        final double moveZ = z - slot.z;
        if (!finite(moveX, moveY, moveZ)) {
            return false;
        }
        final double displacement = moveX * moveX + moveY * moveY + moveZ * moveZ;
        final double speed = vx * vx + vy * vy + vz * vz;
        if (!Double.isFinite(displacement) || !Double.isFinite(speed)) {
            return false;
        }
        // Example with outward (1, 0, 0): a hand 0.1 m out along x, moving at 3 m/s along x,
        // passes, because 0.01 lies between 0.0036 and 0.64 and 9 exceeds 4.84. A speed of exactly
        // 2.2 m/s fails the strict test.
        if (displacement < MIN_DISPLACEMENT_SQUARED || displacement > MAX_DISPLACEMENT_SQUARED
                || speed <= MIN_SPEED_SQUARED) {
            return false;
        }
        // Both the displacement and the velocity must point outward.
        final double displacementAlongNormal = moveX * slot.outwardX
            + moveY * slot.outwardY
            + moveZ * slot.outwardZ;
        final double speedAlongNormal = vx * slot.outwardX
            + vy * slot.outwardY
            + vz * slot.outwardZ;
        return Double.isFinite(displacementAlongNormal) && Double.isFinite(speedAlongNormal)
            && displacementAlongNormal > 0.0 && speedAlongNormal > 0.0;
    }

    /** Suppresses the grip, and the other hand's grip on the same part; returns whether the grip was live. */
    public boolean consume(final int hand) {
        final Slot slot = slot(hand);
        if (slot == null) {
            return false;
        }
        // Both slots end suppressed, so neither hand can grip that part again until it is
        // released.
        final boolean live = slot.active && !slot.suppressed;
        final Slot other = hand == MAIN_HAND ? right : left;
        if (slot.part != null && slot.block == other.block && slot.part.equals(other.part)) {
            suppress(other);
        }
        suppress(slot);
        return live;
    }

    public void release(final int hand) {
        // Returns the slot to idle, the only way out of suppression apart from reset.
        final Slot slot = slot(hand);
        if (slot != null) {
            slot.clear();
        }
    }

    public void cancel(final int hand) {
        // Suppresses instead of clearing, so the slot keeps refusing begin until release.
        final Slot slot = slot(hand);
        if (slot != null) {
            suppress(slot);
        }
    }

    public void reset() {
        left.clear();
        right.clear();
    }

    private Slot slot(final int hand) {
        return hand == MAIN_HAND ? left : hand == OFF_HAND ? right : null;
    }

    private static boolean finite(final double first, final double second, final double third) {
        return Double.isFinite(first) && Double.isFinite(second) && Double.isFinite(third);
    }

    private static void suppress(final Slot slot) {
        slot.active = false;
        slot.suppressed = true;
    }

    /**
     * startTick and lastTick are -1 while idle; x, y and z hold the grip position, and outward
     * holds the unit direction from begin.
     */
    private static final class Slot {
        private boolean active;
        private boolean suppressed;
        private long block;
        private String part;
        private int startTick = -1;
        private int lastTick = -1;
        private double x;
        private double y;
        private double z;
        private double outwardX;
        private double outwardY;
        private double outwardZ;

        private void clear() {
            active = false;
            suppressed = false;
            block = 0L;
            part = null;
            startTick = -1;
            lastTick = -1;
            x = 0.0;
            y = 0.0;
            z = 0.0;
            outwardX = 0.0;
            outwardY = 0.0;
            outwardZ = 0.0;
        }
    }
}
