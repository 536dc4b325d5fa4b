// Stand-in for Minecraft: net.minecraft.client.renderer.rendertype.RenderSetup (pipeline plus state of a render type; plain data).
package net.minecraft.client.renderer.rendertype;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

/**
 * Keeps only pipeline and layering, whereas the game's render setup also carries textures and
 * further draw state.
 */
public record RenderSetup(RenderPipeline pipeline, LayeringTransform layeringTransform) {
    public static Builder builder(RenderPipeline pipeline) { return new Builder(pipeline); }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private LayeringTransform layering = LayeringTransform.NO_LAYERING;

        Builder(RenderPipeline pipeline) { this.pipeline = pipeline; }

        public Builder setLayeringTransform(LayeringTransform t) { layering = t; return this; }
        public RenderSetup createRenderSetup() { return new RenderSetup(pipeline, layering); }
    }
}
