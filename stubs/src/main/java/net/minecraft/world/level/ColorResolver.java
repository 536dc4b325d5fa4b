// Stand-in: Minecraft (net.minecraft.world.level.ColorResolver), Geruest.
package net.minecraft.world.level;

/**
 * An empty class in this stub; in Minecraft it is an interface that computes a colour from a biome
 * and a position.
 */
public class ColorResolver {
}
