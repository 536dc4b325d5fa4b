// Stand-in: Minecraft (net.minecraft.world.level.biome.Biome), Geruest.
package net.minecraft.world.level.biome;

public class Biome {
}
