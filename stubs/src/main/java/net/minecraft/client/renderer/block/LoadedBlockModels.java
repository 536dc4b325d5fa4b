// Stand-in for Minecraft: net.minecraft.client.renderer.block.LoadedBlockModels (plain; only named as a type).
package net.minecraft.client.renderer.block;

public class LoadedBlockModels {
}
