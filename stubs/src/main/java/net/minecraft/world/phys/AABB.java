// Stand-in for Minecraft: net.minecraft.world.phys.AABB (axis-aligned box in block units).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    /** Die Zelle eines Blocks. */
    public AABB(BlockPos p) { this(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1); }

    public double getXsize() { return maxX - minX; }
    public double getYsize() { return maxY - minY; }
    public double getZsize() { return maxZ - minZ; }

    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB move(BlockPos p) { return move(p.getX(), p.getY(), p.getZ()); }
    public AABB move(Vec3 v) { return move(v.x, v.y, v.z); }

    /** Box zwischen zwei Punkten. */
    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public AABB deflate(double d) { return inflate(-d); }

    /** Verlaengert die Box in Richtung des Vektors. */
    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(dx < 0 ? minX + dx : minX, dy < 0 ? minY + dy : minY, dz < 0 ? minZ + dz : minZ,
                dx > 0 ? maxX + dx : maxX, dy > 0 ? maxY + dy : maxY, dz > 0 ? maxZ + dz : maxZ);
    }

    public AABB expandTowards(Vec3 v) { return expandTowards(v.x, v.y, v.z); }

    /** Quadrat des Abstands eines Punkts zur Box (0 innen). */
    public double distanceToSqr(Vec3 p) {
        double dx = Math.max(Math.max(minX - p.x, p.x - maxX), 0), dy = Math.max(Math.max(minY - p.y, p.y - maxY), 0), dz = Math.max(Math.max(minZ - p.z, p.z - maxZ), 0);
        return dx * dx + dy * dy + dz * dz;
    }

    /** Erster Punkt der Strecke von from nach to auf der Box (Eintritt), sonst leer. */
    public java.util.Optional<Vec3> clip(Vec3 from, Vec3 to) {
        // A start point inside the box yields the start point itself, as t0 stays 0; Minecraft's
        // clip only finds entry faces and gives empty then.
        double t0 = 0, t1 = 1;
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < lo[i] || o[i] > hi[i]) return java.util.Optional.empty();
                continue;
            }
            double a = (lo[i] - o[i]) / d[i], b = (hi[i] - o[i]) / d[i];
            if (a > b) { double t = a; a = b; b = t; }
            t0 = Math.max(t0, a);
            t1 = Math.min(t1, b);
            if (t0 > t1) return java.util.Optional.empty();
        }
        return java.util.Optional.of(new Vec3(o[0] + d[0] * t0, o[1] + d[1] * t0, o[2] + d[2] * t0));
    }

    public AABB inflate(double d) { return inflate(d, d, d); }
    public AABB inflate(double dx, double dy, double dz) { return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz); }

    /** Echte Ueberlappung (anliegende Flaechen zaehlen nicht). */
    public boolean intersects(AABB o) { return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ); }
    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }

    /** Schnittmenge. */
    public AABB intersect(AABB o) {
        return new AABB(Math.max(minX, o.minX), Math.max(minY, o.minY), Math.max(minZ, o.minZ),
                Math.min(maxX, o.maxX), Math.min(maxY, o.maxY), Math.min(maxZ, o.maxZ));
    }

    /** Umschliessende Box beider. */
    public AABB minmax(AABB o) {
        return new AABB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ),
                Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
    }

    public boolean contains(Vec3 v) { return contains(v.x, v.y, v.z); }
    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    @Override public boolean equals(Object o) {
        // Coordinates are compared with ==, so 0.0 equals -0.0 here; Minecraft's AABB compares
        // them with Double.compare.
        return o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }
    @Override public int hashCode() { return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ); }
    @Override public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
