// Stand-in for Minecraft: net.minecraft.client.gui.GuiGraphicsExtractor (collects what a GUI frame draws: its texts are kept, nothing is drawn).
package net.minecraft.client.gui;

import java.util.List;
import java.util.Optional;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final int breite, hoehe;

    public GuiGraphicsExtractor(int breite, int hoehe) {
        this.breite = breite;
        this.hoehe = hoehe;
    }

    /** Rechteck fuellen (ohne Grafik nichts). */
    public void fill(int x1, int y1, int x2, int y2, int color) {}

    /** Die Texte dieses Bilds, in der Reihenfolge, in der sie gezeichnet wurden. */
    private final List<String> texte = new java.util.ArrayList<>();

    /** Text an x, y (ohne Grafik nur gemerkt). */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { texte.add(text.getString()); }

    /** Text mittig um x (ohne Grafik nur gemerkt). */
    public void centeredText(Font font, Component text, int x, int y, int color) { texte.add(text.getString()); }

    public List<String> texte() { return texte; }

    public int guiWidth() {
        return breite;
    }

    public int guiHeight() {
        return hoehe;
    }

    public void setTooltipForNextFrame(Font font, List<Component> zeilen, Optional<TooltipComponent> bild, int x, int y) {
    }

    public void setTooltipForNextFrame(Font font, ItemStack stapel, int x, int y) {
    }

    protected void setTooltipForNextFrameInternal(Font font, List<ClientTooltipComponent> teile, int x, int y,
            ClientTooltipPositioner positionierer, Identifier hintergrund, boolean animiert, boolean fokussiert) {
    }

    private void tooltip(Font font, List<ClientTooltipComponent> teile, int x, int y, ClientTooltipPositioner positionierer,
            Identifier hintergrund, boolean animiert) {
    }

    /** Textur-Ausschnitt zeichnen (hier nichts). */
    public void blit(com.mojang.renderpearl.api.pipeline.RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {}

    /** Teil eines Sprites zeichnen (hier nichts). */
    public void blitSprite(com.mojang.renderpearl.api.pipeline.RenderPipeline pipeline, Identifier sprite, int spriteWidth, int spriteHeight,
                           int u, int v, int x, int y, int width, int height) {}
}
