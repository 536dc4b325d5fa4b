// Stand-in for Minecraft: net.minecraft.world.phys.Vec3 (double vector).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double x, y, z;

    public Vec3(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public static Vec3 atCenterOf(BlockPos p) { return new Vec3(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5); }
    public static Vec3 atBottomCenterOf(BlockPos p) { return new Vec3(p.getX() + 0.5, p.getY(), p.getZ() + 0.5); }

    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }
    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 add(Vec3 o) { return add(o.x, o.y, o.z); }
    public Vec3 subtract(Vec3 o) { return add(-o.x, -o.y, -o.z); }
    public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }
    public double dot(Vec3 o) { return x * o.x + y * o.y + z * o.z; }
    public Vec3 normalize() { double l = length(); return l < 1.0E-5 ? ZERO : new Vec3(x / l, y / l, z / l); }
    public double lengthSqr() { return x * x + y * y + z * z; }
    public double length() { return Math.sqrt(lengthSqr()); }
    public double distanceToSqr(Vec3 o) { return subtract(o).lengthSqr(); }
    public double distanceToSqr(double ox, double oy, double oz) { return distanceToSqr(new Vec3(ox, oy, oz)); }
    public Vec3 subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    public Vec3 multiply(double fx, double fy, double fz) { return new Vec3(x * fx, y * fy, z * fz); }
    public Vec3 cross(Vec3 o) { return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); }
    public double horizontalDistanceSqr() { return x * x + z * z; }
    public double horizontalDistance() { return Math.sqrt(horizontalDistanceSqr()); }
    /** Um die Y-Achse gedreht (Bogenmass). */
    public Vec3 yRot(float a) {
        // Exact Math.cos and Math.sin are used; Minecraft's Vec3 uses the Mth sine table, so
        // results can differ slightly.
        double c = Math.cos(a), s = Math.sin(a);
        return new Vec3(x * c + z * s, y, z * c - x * s);
    }
    /** Blickrichtung zu Nick- und Gierwinkel (Grad). */
    public static Vec3 directionFromRotation(float xRot, float yRot) {
        // Same formula as Minecraft's, but with exact trigonometry instead of the Mth sine table.
        double xr = Math.toRadians(xRot), yr = Math.toRadians(-yRot);
        double c = Math.cos(xr);
        return new Vec3(Math.sin(yr) * c, -Math.sin(xr), Math.cos(yr) * c);
    }
    public static Vec3 atLowerCornerOf(net.minecraft.core.Vec3i v) { return new Vec3(v.getX(), v.getY(), v.getZ()); }
    public double distanceTo(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }

    /**
     * Compared with ==, so 0.0 equals -0.0, where Minecraft's Vec3 uses Double.compare.
     */
    @Override public boolean equals(Object o) { return o instanceof Vec3 v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z); }
    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
