// Stand-in for Minecraft: net.minecraft.core.Direction (the six block faces).
package net.minecraft.core;

import java.util.Arrays;
import java.util.Comparator;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;
    private final Vector3fc unit;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; this.unit = new Vector3f(dx, dy, dz); }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }
    public Vector3fc getUnitVec3f() { return unit; }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    public String getSerializedName() { return getName(); }

    public Axis getAxis() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }

    public Direction getOpposite() {
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }

    /** Im Uhrzeigersinn von oben gesehen (nur waagrecht). */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** Gegen den Uhrzeigersinn von oben gesehen (nur waagrecht). */
    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }

    /** Kennzahl 0-5 (Reihenfolge der Aufzaehlung). */
    public int get3DDataValue() { return ordinal(); }
    public static Direction from3DDataValue(int value) { return values()[Math.abs(value % 6)]; }
    public Vec3i getUnitVec3i() { return new Vec3i(dx, dy, dz); }

    /** Die Richtung, die dem Vektor am naechsten liegt. */
    public static Direction getApproximateNearest(float x, float y, float z) {
        Direction best = NORTH;
        // A zero vector gives DOWN here, because a dot product of 0 beats the negative-infinity
        // start. Minecraft starts at Float.MIN_VALUE, so the same input keeps NORTH.
        float max = Float.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            float dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }

    public static Direction getApproximateNearest(double x, double y, double z) { return getApproximateNearest((float) x, (float) y, (float) z); }

    /** Waagrechte Richtung zu einem Gierwinkel (0 = Sueden, 90 = Westen). */
    public static Direction fromYRot(double yRot) {
        return switch (Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; };
    }

    /** Alle sechs Richtungen nach Blicknaehe: die drei Achsen nach Anteil am Blick, dann ihre Gegenrichtungen umgekehrt. */
    public static Direction[] orderedByNearest(net.minecraft.world.entity.Entity entity) {
        double yaw = Math.toRadians(entity.getYRot()), pitch = Math.toRadians(entity.getXRot());
        double[] l = {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
        Direction[][] achse = {{WEST, EAST}, {DOWN, UP}, {NORTH, SOUTH}};
        Integer[] folge = {0, 1, 2};
        Arrays.sort(folge, Comparator.comparingDouble((Integer i) -> -Math.abs(l[i])));
        Direction[] out = new Direction[6];
        for (int i = 0; i < 3; i++) {
            Direction d = achse[folge[i]][l[folge[i]] > 0 ? 1 : 0];
            out[i] = d;
            out[5 - i] = d.getOpposite();
        }
        return out;
    }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.getName().equals(name)) return d;
        return null;
    }

    /** Waagrechter Index: Sueden 0, Westen 1, Norden 2, Osten 3 (senkrecht -1). */
    public int get2DDataValue() {
        return switch (this) { case SOUTH -> 0; case WEST -> 1; case NORTH -> 2; case EAST -> 3; default -> -1; };
    }

    /** Gierwinkel der waagrechten Richtung (Sueden 0, Westen 90, ...). */
    public float toYRot() { return (get2DDataValue() & 3) * 90.0F; }

    /** Ebenen von Richtungen. */
    public enum Plane implements Iterable<Direction> {
        /**
         * Only HORIZONTAL is defined here; Minecraft's Plane also has VERTICAL, made of UP and
         * DOWN.
         */
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final Direction[] faces;

        Plane(Direction... faces) { this.faces = faces; }

        public Direction getRandomDirection(net.minecraft.util.RandomSource random) { return faces[random.nextInt(faces.length)]; }
        @Override public java.util.Iterator<Direction> iterator() { return java.util.List.of(faces).iterator(); }
        public java.util.stream.Stream<Direction> stream() { return java.util.Arrays.stream(faces); }
    }

    /** Die drei Achsen. */
    /** Waagrechte Richtung zu 0-3 (Sueden, Westen, Norden, Osten). */
    public static Direction from2DDataValue(int value) {
        return switch (Math.floorMod(value, 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; };
    }

    public enum AxisDirection { POSITIVE, NEGATIVE }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection dir) {
        boolean p = dir == AxisDirection.POSITIVE;
        return switch (axis) { case X -> p ? EAST : WEST; case Y -> p ? UP : DOWN; case Z -> p ? SOUTH : NORTH; };
    }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() { return this != Y; }
        public boolean isVertical() { return this == Y; }
        public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    }
}
