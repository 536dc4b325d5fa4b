// Stand-in for Minecraft: net.minecraft.client.renderer.item.ItemStackRenderState (what an item looks like this frame; nothing is drawn).
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;

public class ItemStackRenderState {
    boolean leer = true;

    public boolean isEmpty() { return leer; }

    /** Eckpunkte der Modellteile (ohne Modelle keine). */
    public void visitExtents(java.util.function.Consumer<org.joml.Vector3fc> out) {}

    public void submit(PoseStack poses, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {}
}
