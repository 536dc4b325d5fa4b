// Stand-in for Minecraft: net.minecraft.client.KeyMapping (a key binding).
package net.minecraft.client;

public class KeyMapping {
}
