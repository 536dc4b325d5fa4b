// Stand-in for Minecraft: net.minecraft.client.gui.Hud (in-game HUD parts).
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Hud {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() {
        return chat;
    }
}
