package de.calsator.platzieren.client;

import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import de.calsator.neofab.neoforge.client.event.RegisterRenderPipelinesEvent;
import de.calsator.platzieren.B7Platzieren;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;

/**
 * Eigene Render-Layer für Linien, die nicht hinter Blöcken verschwinden
 * sollen.
 *
 * Basis ist die Linien-Pipeline von Vanilla, abgewandelt nur um
 *
 * - Depth Test "immer bestanden"  → Linien werden immer gezeichnet,
 * - Depth Write aus              → sie verdecken keine fernen Linien,
 * - einen geringen View-Offset    → liegen minimal vor dem Hintergrund
 *   derselben Fläche und z-fighten nicht.
 *
 * Fällt irgendetwas aus, gibt es den normalen Linien-Typ zurück.
 */
final class LinesOnTop {
    static final RenderPipeline PIPELINE = RenderPipeline.builder(RenderPipelines.LINES_SNIPPET)
            .withLocation(B7Platzieren.id("pipeline/linien_vorne"))
            .withDepthStencilState(new DepthStencilState(CompareOp.ALWAYS_PASS, false))
            .build();

    private static RenderType type;
    private static boolean failed;

    private LinesOnTop() {
    }

    static void register(final RegisterRenderPipelinesEvent event) {
        event.registerPipeline(PIPELINE);
    }

    static RenderType type() {
        if (failed) {
            return RenderTypes.lines();
        }
        // Built lazily on the first call and then reused, so every caller after that gets the same
        // instance.
        if (type == null) {
            try {
                // The view offset is set on the render setup, not on PIPELINE, so the registered
                // pipeline carries only the depth changes.
                type = RenderType.create(
                        "b7_platzieren_linien_vorne",
                        RenderSetup.builder(PIPELINE)
                                .setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING)
                                .createRenderSetup());
            } catch (final RuntimeException e) {
                // Remembering the failure means creation is attempted at most once: later calls go
                // straight to vanilla lines, and the warning is logged only once.
                failed = true;
                B7Platzieren.LOGGER.warn("B7PLATZ Linien vorne nicht verfügbar, normale Linien: {}", e.toString());
                return RenderTypes.lines();
            }
        }
        return type;
    }
}
