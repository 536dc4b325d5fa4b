// Stand-in for Minecraft: com.mojang.blaze3d.vertex.VertexConsumer (receives vertices; nothing is drawn here).
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);
    VertexConsumer setColor(int argb);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setOverlay(int overlay);
    VertexConsumer setLight(int light);
    VertexConsumer setNormal(float x, float y, float z);
    VertexConsumer setLineWidth(float width);

    default void addVertex(float x, float y, float z, int argb, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        addVertex(x, y, z).setColor(argb).setUv(u, v).setOverlay(overlay).setLight(light).setNormal(nx, ny, nz);
    }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f v = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(v.x, v.y, v.z);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return setNormal(pose, new Vector3f(x, y, z));
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, Vector3f n) {
        Vector3f t = pose.transformNormal(n, new Vector3f());
        return setNormal(t.x, t.y, t.z);
    }
}
