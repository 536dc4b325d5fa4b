/*
 * Wraps one MultiBufferSource and draws each submission at once. Text goes through the client
 * font, custom geometry through a caller-supplied renderer that writes into the buffer for a
 * RenderType, and blocks through the block render dispatcher. Nothing is queued, so calls draw in
 * the order they are made. Flushing is left to the owner of the buffer source, such as the stage
 * handler that ends the batch.
 */
package de.calsator.physik.client.port;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Vereinfachtes Stand-in für SubmitNodeCollector: hält einen Buffer-Source und rendert Text (direkt
 * in den Source), benutzerdefinierte Geometrie (über den übergebenen RenderType) und Blöcke (über
 * Minecrafts BlockRenderDispatcher) sofort.
 */
public final class SubmitNodeCollector {
    private final MultiBufferSource buffers;

    public SubmitNodeCollector(MultiBufferSource buffers) {
        this.buffers = buffers;
    }

    /**
     * ItemStackRenderState.submit uses this accessor to render items into the same buffers.
     */
    public MultiBufferSource buffers() {
        return buffers;
    }

    /** Reihenfolgesteuerung wird hier ignoriert. */
    public SubmitNodeCollector order(int order) {
        return this;
    }

    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                           Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
        // Arguments are reordered to fit drawInBatch: color comes before the shadow flag, and
        // background color comes before light.
        Minecraft.getInstance().font.drawInBatch(text, x, y, color, dropShadow,
                poseStack.last().pose(), buffers, displayMode, backgroundColor, lightCoords);
    }

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        // The renderer gets only the current pose entry and the buffer for renderType, and it must
        // write complete vertices in that buffer's format.
        renderer.render(poseStack.last(), buffers.getBuffer(renderType));
    }

    public void submitBlock(PoseStack poseStack, BlockState state, int lightCoords, int overlayCoords) {
        // Blocks are drawn with empty model data and no render type override, through the same
        // buffer source as everything else.
        Minecraft.getInstance().getBlockRenderer().renderSingleBlock(state, poseStack, buffers,
                lightCoords, overlayCoords, ModelData.EMPTY, null);
    }

    public void submitBlock(PoseStack poseStack, BlockState state, int lightCoords) {
        // The overlay defaults to OverlayTexture.NO_OVERLAY.
        submitBlock(poseStack, state, lightCoords, OverlayTexture.NO_OVERLAY);
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
