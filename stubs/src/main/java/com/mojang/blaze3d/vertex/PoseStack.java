// Stand-in for Minecraft: com.mojang.blaze3d.vertex.PoseStack (stack of transforms).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class PoseStack {
    /** Ein Eintrag: Lage- und Normalenmatrix. */
    public static final class Pose {
        private final Matrix4f pose = new Matrix4f();
        private final Matrix3f normal = new Matrix3f();

        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }

        public void mulPose(org.joml.Matrix4fc m) {
            pose.mul(m);
            normal.mul(new Matrix3f().set(m).invert().transpose());
        }

        public Vector3f transformNormal(Vector3fc n, Vector3f out) {
            return normal.transform(n, out).normalize();
        }
    }

    private final java.util.ArrayDeque<Pose> stapel = new java.util.ArrayDeque<>(java.util.List.of(new Pose()));

    public Pose last() { return stapel.getLast(); }

    /** Matrix anhaengen; die Normalenmatrix folgt ihrem 3x3-Teil (invers transponiert). */
    public void mulPose(org.joml.Matrix4fc m) { last().mulPose(m); }

    public void pushPose() {
        Pose neu = new Pose();
        neu.pose.set(last().pose);
        neu.normal.set(last().normal);
        stapel.addLast(neu);
    }

    public void popPose() { stapel.removeLast(); }

    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }
    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }

    public void rotate(org.joml.Quaternionfc q) {
        last().pose.rotate(q);
        last().normal.rotate(q);
    }

    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
        // Unlike Minecraft's PoseStack, a uniform scale also scales the normal matrix here, and
        // any zero factor leaves it unscaled. Minecraft divides by the factors whenever they
        // differ in size. Because transformNormal normalizes its result, a uniform scale still
        // turns normals the same way as Minecraft's sign-only flip.
        if (x != 0 && y != 0 && z != 0) last().normal.scale(1 / x, 1 / y, 1 / z);
    }
}
