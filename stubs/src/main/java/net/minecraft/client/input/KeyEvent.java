// Stand-in for Minecraft: net.minecraft.client.input.KeyEvent (plain; only named as a type).
package net.minecraft.client.input;

public class KeyEvent {
}
