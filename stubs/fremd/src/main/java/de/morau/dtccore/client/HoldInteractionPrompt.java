// Stand-in for DTCCore (b7_core): de.morau.dtccore.client.HoldInteractionPrompt (the hold-to-interact ring on the HUD).
package de.morau.dtccore.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class HoldInteractionPrompt {
    private HoldInteractionPrompt() {}

    public static void draw(GuiGraphicsExtractor g, int x, int y, double progress, Component key, int size, int thickness) {}
}
