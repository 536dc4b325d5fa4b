// Stand-in for Minecraft: net.minecraft.client.gui.components.ChatComponent (the chat box; lines go to stdout).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public void addClientSystemMessage(Component nachricht) {
        // Printed only; nothing is kept.
        System.out.println("[Chat] " + nachricht.getString());
    }
}
