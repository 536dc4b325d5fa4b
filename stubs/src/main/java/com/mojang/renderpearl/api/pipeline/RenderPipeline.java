// Stand-in for Minecraft: com.mojang.renderpearl.api.pipeline.RenderPipeline (GPU render pipeline description; plain data here).
package com.mojang.renderpearl.api.pipeline;

import com.mojang.renderpearl.api.vertex.VertexFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Snippet inhalt;
    private final Identifier location;
    private final DepthStencilState depthStencil;

    private RenderPipeline(Snippet inhalt, Identifier location, DepthStencilState depthStencil) {
        this.inhalt = inhalt;
        this.location = location;
        this.depthStencil = depthStencil;
    }

    public static Builder builder(Snippet... teile) {
        return new Builder(teile.length == 0 ? null : teile[teile.length - 1]);
    }

    public Identifier getLocation() { return location; }
    public Object getShaders() { return inhalt.shaders(); }
    public Object getShaderDefines() { return inhalt.shaderDefines().orElse(null); }
    public Object getBindGroupLayouts() { return inhalt.bindGroupLayouts().orElse(null); }
    public Object getDepthStencilState() { return depthStencil != null ? depthStencil : inhalt.depthStencilState().orElse(null); }
    public Object getPolygonMode() { return inhalt.polygonMode().orElse(null); }
    public boolean isCull() { return inhalt.cull().orElse(true); }
    public Object getPrimitiveTopology() { return inhalt.primitiveTopology().orElse(null); }
    public int pushConstantSize() { return inhalt.pushConstantSize(); }

    public List<ColorTargetState> getColorTargetStates() {
        return Arrays.asList(inhalt.colorTargets()).subList(0, inhalt.colorTargetCount());
    }

    public List<VertexFormat> getVertexFormatBindings() {
        return List.of(inhalt.vertexFormats());
    }

    /** Teilbeschreibung einer Pipeline. */
    public record Snippet(Object shaders, Optional<Object> shaderDefines, Optional<Object> bindGroupLayouts,
            ColorTargetState[] colorTargets, int colorTargetCount, Optional<Object> depthStencilState,
            Optional<Object> polygonMode, Optional<Boolean> cull, VertexFormat[] vertexFormats,
            Optional<Object> primitiveTopology, int pushConstantSize) {
    }

    public static class Builder {
        private final Snippet inhalt;
        private Identifier location;
        private DepthStencilState depthStencil;

        Builder(Snippet inhalt) {
            this.inhalt = inhalt;
        }

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            this.depthStencil = state;
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(inhalt, location, depthStencil);
        }
    }
}
