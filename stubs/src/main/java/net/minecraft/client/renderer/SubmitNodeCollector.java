// Stand-in for Minecraft: net.minecraft.client.renderer.SubmitNodeCollector (collects what a frame draws).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Only custom geometry can be submitted here; Minecraft's collector also takes models and text.
 */
public interface SubmitNodeCollector {
    /** Eigene Geometrie: der Zeichner bekommt Lage und Vertex-Ziel. */
    void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer);

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer out);
    }
}
