// Stand-in for Minecraft: net.minecraft.world.phys.shapes.Shapes (the empty shape and the full block).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Reversed bounds are swapped here, where Minecraft's box throws; a box of zero thickness
        // also stays a box, not the empty shape.
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /** Die Form je waagrechter Richtung; die gegebene gilt fuer Norden, die anderen sind um die Blockmitte gedreht. */
    public static java.util.Map<net.minecraft.core.Direction, VoxelShape> rotateHorizontal(VoxelShape nord) {
        java.util.Map<net.minecraft.core.Direction, VoxelShape> m = new java.util.EnumMap<>(net.minecraft.core.Direction.class);
        VoxelShape s = nord;
        for (var d : new net.minecraft.core.Direction[]{net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.EAST, net.minecraft.core.Direction.SOUTH, net.minecraft.core.Direction.WEST}) {
            m.put(d, s);
            List<AABB> gedreht = new java.util.ArrayList<>();
            // 90 Grad im Uhrzeigersinn von oben: (x, z) -> (1 - z, x)
            for (AABB b : s.toAabbs()) gedreht.add(new AABB(1 - b.maxZ, b.minY, b.minX, 1 - b.minZ, b.maxY, b.maxX));
            s = new VoxelShape(gedreht);
        }
        return m;
    }

    /** Vereinigung: die Boxen beider Formen zusammen. */
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        // The boxes are only put together, so overlaps stay as separate boxes, where Minecraft
        // joins and merges them.
        List<AABB> l = new java.util.ArrayList<>(first.toAabbs());
        for (VoxelShape o : others) l.addAll(o.toAabbs());
        return new VoxelShape(l);
    }

    /** Verknuepfung zellweise: der Raum wird an allen Boxkanten geteilt, jede Zelle nach der Regel behalten. */
    public static VoxelShape join(VoxelShape a, VoxelShape b, BooleanOp op) {
        double[] xs = kanten(a, b, 0), ys = kanten(a, b, 1), zs = kanten(a, b, 2);
        List<AABB> out = new java.util.ArrayList<>();
        for (int i = 0; i + 1 < xs.length; i++)
            for (int j = 0; j + 1 < ys.length; j++)
                for (int k = 0; k + 1 < zs.length; k++) {
                    double cx = (xs[i] + xs[i + 1]) / 2, cy = (ys[j] + ys[j + 1]) / 2, cz = (zs[k] + zs[k + 1]) / 2;
                    if (op.apply(enthaelt(a, cx, cy, cz), enthaelt(b, cx, cy, cz)))
                        out.add(new AABB(xs[i], ys[j], zs[k], xs[i + 1], ys[j + 1], zs[k + 1]));
                }
        // The grid cells come back one by one, not merged into larger boxes as Minecraft's join
        // does.
        return new VoxelShape(out);
    }

    /** Wie join, ohne zu vereinfachen (hier dasselbe). */
    public static VoxelShape joinUnoptimized(VoxelShape a, VoxelShape b, BooleanOp op) { return join(a, b, op); }

    private static double[] kanten(VoxelShape a, VoxelShape b, int achse) {
        java.util.TreeSet<Double> s = new java.util.TreeSet<>();
        for (VoxelShape v : List.of(a, b))
            for (AABB x : v.toAabbs()) {
                s.add(achse == 0 ? x.minX : achse == 1 ? x.minY : x.minZ);
                s.add(achse == 0 ? x.maxX : achse == 1 ? x.maxY : x.maxZ);
            }
        return s.stream().mapToDouble(Double::doubleValue).toArray();
    }

    private static boolean enthaelt(VoxelShape v, double x, double y, double z) {
        for (AABB b : v.toAabbs()) if (x > b.minX && x < b.maxX && y > b.minY && y < b.maxY && z > b.minZ && z < b.maxZ) return true;
        return false;
    }

    /** Nimmt die sechs Grenzen einer Box. */
    public interface DoubleLineConsumer {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}
