// Stand-in for Minecraft: net.minecraft.client.gui.Hud (in-game HUD parts).
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

/**
 * Ignores animateColor, which in the game cycles the colour.
 */
public class Hud {
    private final ChatComponent chat = new ChatComponent();

    /** Zeile ueber der Hotbar; hier auf stdout. */
    public void setOverlayMessage(net.minecraft.network.chat.Component message, boolean animateColor) {
        System.out.println("[Klient-Aktionsleiste] " + message.getString());
    }

    /** HUD ausgeblendet (F1); hier nie. */
    public boolean isHidden() { return false; }

    public ChatComponent getChat() {
        return chat;
    }
}
