// Stand-in for Minecraft: net.minecraft.network.chat.ChatType (kind of chat message).
package net.minecraft.network.chat;

/**
 * Bound here carries only the sender name, without Minecraft's chat-type holder and optional
 * target name.
 */
public class ChatType {
    /** Nachrichtenart mit Absendername. */
    public record Bound(Component name) {
    }
}
