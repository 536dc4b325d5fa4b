// Stand-in for Minecraft: net.minecraft.client.renderer.item.ItemStackRenderState (what an item looks like this frame, layer by layer; nothing is drawn).
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;

public class ItemStackRenderState {
    boolean leer = true;
    private final List<LayerRenderState> ebenen = new ArrayList<>();

    /**
     * Reads the flag the resolver sets, not the layer count Minecraft checks, so a non-empty stack
     * whose model adds no layer still counts as not empty.
     */
    public boolean isEmpty() { return leer; }

    public void clear() {
        leer = true;
        ebenen.clear();
    }

    public LayerRenderState newLayer() {
        LayerRenderState ebene = new LayerRenderState();
        ebenen.add(ebene);
        return ebene;
    }

    /** Eckpunkte der Modellteile (ohne Modelle keine). */
    public void visitExtents(java.util.function.Consumer<org.joml.Vector3fc> out) {}

    public void submit(PoseStack poses, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        for (LayerRenderState ebene : ebenen) ebene.submit(poses, collector, light, overlay, outlineColor);
    }

    /** Eine Ebene des Gegenstands; hier nur ein Sondermodell mit seinem Argument. */
    public static class LayerRenderState {
        private SpecialModelRenderer<Object> sonder;
        private Object argument;

        @SuppressWarnings("unchecked")
        public <T> void setupSpecialModel(SpecialModelRenderer<T> renderer, T argument) {
            this.sonder = (SpecialModelRenderer<Object>) renderer;
            this.argument = argument;
        }

        /** Das Modell liegt mit seiner Ecke im Ursprung: um einen halben Block zurueck, dann reicht der Zeichner ein. */
        void submit(PoseStack poses, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
            if (sonder == null) return;
            poses.pushPose();
            poses.translate(-0.5F, -0.5F, -0.5F);
            // Foil is always false and no display transform is applied, unlike Minecraft.
            sonder.submit(argument, poses, collector, light, overlay, false, outlineColor);
            poses.popPose();
        }
    }
}
