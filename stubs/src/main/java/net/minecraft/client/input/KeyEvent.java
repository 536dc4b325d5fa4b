// Stand-in for Minecraft: net.minecraft.client.input.KeyEvent (a key event: key code, scan code, modifiers).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
