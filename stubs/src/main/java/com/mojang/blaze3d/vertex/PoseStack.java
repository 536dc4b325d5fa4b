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

        public Vector3f transformNormal(Vector3fc n, Vector3f out) {
            return normal.transform(n, out).normalize();
        }
    }
}
