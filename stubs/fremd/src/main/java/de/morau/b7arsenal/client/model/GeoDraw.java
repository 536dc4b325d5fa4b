// Stand-in for b7_arsenal: de.morau.b7arsenal.client.model.GeoDraw (emits a bone's quads into a vertex consumer).
package de.morau.b7arsenal.client.model;

import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class GeoDraw {
    private GeoDraw() {}

    public static void emitQuads(float[] quads, Matrix4f pose, Matrix3f normal, VertexConsumer consumer, int color, int light, int overlay) {}
}
