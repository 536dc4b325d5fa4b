// Stand-in for Fabric API: net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Ein Element der Spiel-Einblendung (HUD). */
@FunctionalInterface
public interface HudElement {
    void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
}
