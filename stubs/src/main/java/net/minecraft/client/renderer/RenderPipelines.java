// Stand-in for Minecraft: net.minecraft.client.renderer.RenderPipelines (vanilla pipelines and snippets; plain data here).
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import java.util.Optional;

/**
 * Minecraft's pipelines name shaders, a vertex format and blend state, but these entries carry
 * none.
 */
public final class RenderPipelines {
    private RenderPipelines() {}

    /** Grundlage der Linien-Pipelines. */
    public static final RenderPipeline.Snippet LINES_SNIPPET = new RenderPipeline.Snippet("lines", Optional.empty(), Optional.empty(),
            new ColorTargetState[0], 0, Optional.empty(), Optional.empty(), Optional.of(false), new VertexFormat[0], Optional.empty(), 0);

    /** Texturierte GUI-Flaechen. */
    public static final RenderPipeline GUI_TEXTURED = RenderPipeline.builder(new RenderPipeline.Snippet("gui_textured", Optional.empty(), Optional.empty(),
            new ColorTargetState[0], 0, Optional.empty(), Optional.empty(), Optional.empty(), new VertexFormat[0], Optional.empty(), 0))
            .withLocation(net.minecraft.resources.Identifier.withDefaultNamespace("pipeline/gui_textured")).build();
}
