package de.calsator.physik.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Wie der Block auf dem Boden liegt.
 */
public enum Pose {

    UPRIGHT, SIDE, UPSIDE, LEAN;

    public static final float STEP = 22.5f;

    public static Pose byId(int id) {
        Pose[] all = values();
        // floorMod wraps any int, so -1 gives LEAN and 4 gives UPRIGHT. It never throws.
        return all[Math.floorMod(id, all.length)];
    }

    /**
     * Neigung eines stehenden Blocks nach seinen Beinen. Bitmaske: Bit 0..3 = die vier Ecken.
     *
     * @return Neigung in Grad sowie die Richtung als {@code x, z}.
     */
    public static float[] legTilt(int legs) {
        // Corner vectors: bit 0 (-1,-1), bit 1 (+1,-1), bit 2 (+1,+1), bit 3 (-1,+1). For example,
        // legs=3 gives x=0, z=-2, which becomes {12, 0, -1}.
        if (legs == 0) return new float[]{0, 0, 0};
        float x = 0, z = 0;
        if ((legs & 1) != 0) { x -= 1; z -= 1; }
        if ((legs & 2) != 0) { x += 1; z -= 1; }
        if ((legs & 4) != 0) { x += 1; z += 1; }
        if ((legs & 8) != 0) { x -= 1; z += 1; }
        int n = Integer.bitCount(legs);
        // 7 degrees for one leg, 12 for two, and 18 for three or more. Bits above 3 raise n but
        // add no direction.
        float tilt = n == 1 ? 7 : n == 2 ? 12 : 18;
        float len = (float) Math.sqrt(x * x + z * z);
        // Opposite corners cancel out. Two diagonal legs give 4 degrees toward +z, and all four
        // give no tilt.
        if (len < 0.001f) return new float[]{n >= 4 ? 0 : 4, 0, 1};
        return new float[]{tilt, x / len, z / len};
    }

    /** Dreht die Beinmaske um {@code quarters} Viertelumdrehungen weiter. */
    public static int rotateLegs(int legs, int quarters) {
        int q = Math.floorMod(quarters, 4);
        int out = 0;
        for (int i = 0; i < 4; i++) {
            // Only bits 0..3 survive, each shifted around the corners. For example, legs=1 with
            // quarters=1 gives 2, and with quarters=-1 gives 8.
            if ((legs & (1 << i)) != 0) out |= 1 << ((i + q) & 3);
        }
        return out;
    }

    /** Bezugsquader der Blockform, mit dem Boden auf Hoehe 0. */
    public static AABB reference(BlockState state) {
        try {
            var shape = state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
            if (!shape.isEmpty()) {
                var b = shape.bounds();
                // Quader nehmen, aber flache Bloecke auf mindestens 1/16 Hoehe bringen.
                return new AABB(b.minX, 0, b.minZ, b.maxX, Math.max(b.maxY, 0.0625), b.maxZ);
            }
        } catch (RuntimeException ignored) {}
        // Fallback for an empty shape or a failing lookup: a 14/16 footprint, 14/16 tall.
        return new AABB(1 / 16f, 0, 1 / 16f, 15 / 16f, 14 / 16f, 15 / 16f);
    }

    /**
     * Matrix fuer Lage, Beinneigung und Drehung in {@link #STEP}-Grad-Schritten um die Zellenmitte.
     */
    public static Matrix4f transform(AABB ref, Pose pose, int quarters, int legs) {
        double cx = (ref.minX + ref.maxX) / 2, cz = (ref.minZ + ref.maxZ) / 2;
        Matrix4f m = new Matrix4f();
        switch (pose) {
            case SIDE -> m.rotateX((float) Math.toRadians(90));
            case UPSIDE -> m.rotateX((float) Math.toRadians(180));
            case LEAN -> m.rotateX((float) Math.toRadians(-22.5));
            default -> {}
        }
        if (pose == UPRIGHT && legs != 0) {
            float[] lean = legTilt(legs);
            if (lean[0] > 0) {
                // The axis (z, 0, -x) is horizontal and at right angles to the leg direction, so
                // the block tips along that direction.
                m.rotate((float) Math.toRadians(lean[0]), lean[2], 0, -lean[1]);
            }
        }
        // Erst an den Ursprung schieben und drehen, dann so verschieben, dass der Block aufsitzt.
        Matrix4f around = new Matrix4f().translation(-(float) cx, -(float) ref.minY, -(float) cz);
        Matrix4f tilted = new Matrix4f(m).mul(around);
        float[] b = bounds(tilted, ref);
        float tx = 0.5f - (b[0] + b[3]) / 2;
        // LEAN is not centred in z. Its lowest z sits 0.002 inside the cell edge at z=0, with the
        // others centred in x and z. ty lifts the lowest point onto y=0.
        float tz = pose == LEAN ? -b[2] + 0.002f : 0.5f - (b[2] + b[5]) / 2;
        float ty = -b[1];
        // Erst die Lage, danach die Drehung um die Zellenmitte.
        return new Matrix4f()
                .translation(0.5f, 0, 0.5f)
                .rotateY((float) Math.toRadians(-quarters * 22.5f))
                .translate(-0.5f, 0, -0.5f)
                .translate(tx, ty, tz)
                .mul(tilted);
    }

    public static float[] bounds(Matrix4f m, AABB ref) {
        // Returns minX, minY, minZ, maxX, maxY, maxZ of the eight transformed corners. Corner bit
        // i picks min or max on each axis.
        float[] r = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        Vector3f v = new Vector3f();
        for (int i = 0; i < 8; i++) {
            v.set((i & 1) == 0 ? (float) ref.minX : (float) ref.maxX,
                    (i & 2) == 0 ? (float) ref.minY : (float) ref.maxY,
                    (i & 4) == 0 ? (float) ref.minZ : (float) ref.maxZ);
            m.transformPosition(v);
            r[0] = Math.min(r[0], v.x);
            r[1] = Math.min(r[1], v.y);
            r[2] = Math.min(r[2], v.z);
            r[3] = Math.max(r[3], v.x);
            r[4] = Math.max(r[4], v.y);
            r[5] = Math.max(r[5], v.z);
        }
        return r;
    }

    /**
     * Kollisionsquader des Blocks unter {@code m}; jeder Quader wird laengs seiner laengsten Achse in
     * bis zu vier Stuecke geteilt. Ohne brauchbare Form gilt der Bezugsquader.
     */
    public static List<AABB> boxes(BlockState state, Matrix4f m) {
        ArrayList<AABB> out = new ArrayList<>();
        List<AABB> source;
        try {
            var shape = state.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
            if (shape.isEmpty()) shape = state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
            source = shape.toAabbs();
        } catch (RuntimeException e) {
            source = List.of();
        }
        // The collision shape comes first, then the visual shape, then the reference box.
        if (source.isEmpty()) source = List.of(reference(state));
        // Keine Riesenform abtasten.
        if (source.size() > 12) source = List.of(reference(state));
        for (AABB b : source) {
            double dx = b.getXsize(), dy = b.getYsize(), dz = b.getZsize();
            double ref = Math.max(dx, Math.max(dy, dz));
            // Longest side / 0.3, rounded up and clamped to 1..4. For example, 1.0 gives 4 pieces,
            // 0.5 gives 2 and 0.2 gives 1.
            int steps = Math.max(1, Math.min(4, (int) Math.ceil(ref / 0.3)));
            for (int s = 0; s < steps; s++) {
                double f0 = s / (double) steps, f1 = (s + 1) / (double) steps;
                // On equal sides x wins over y, and y over z.
                AABB part = ref == dx
                        ? new AABB(b.minX + dx * f0, b.minY, b.minZ, b.minX + dx * f1, b.maxY, b.maxZ)
                        : ref == dy
                                ? new AABB(b.minX, b.minY + dy * f0, b.minZ, b.maxX, b.minY + dy * f1, b.maxZ)
                                : new AABB(b.minX, b.minY, b.minZ + dz * f0, b.maxX, b.maxY, b.minZ + dz * f1);
                // Each piece is boxed again after the transform, which grows rotated boxes.
                // Smaller pieces keep that growth small.
                float[] box = bounds(m, part);
                out.add(new AABB(box[0], box[1], box[2], box[3], box[4], box[5]));
            }
        }
        return out;
    }

}
