// Stand-in for Minecraft: net.minecraft.network.chat.FormattedText (text that can be measured and split).
package net.minecraft.network.chat;

/**
 * Only getString is declared here, as an abstract method; in Minecraft it is a default method
 * built on the interface's visit methods.
 */
public interface FormattedText {
    String getString();
}
