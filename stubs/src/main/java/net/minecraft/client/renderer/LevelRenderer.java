// Stand-in for Minecraft: net.minecraft.client.renderer.LevelRenderer (plain; only named as a type).
package net.minecraft.client.renderer;

public class LevelRenderer {
}
