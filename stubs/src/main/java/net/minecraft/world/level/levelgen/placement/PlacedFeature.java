// Stand-in for Minecraft: net.minecraft.world.level.levelgen.placement.PlacedFeature (key type only).
package net.minecraft.world.level.levelgen.placement;

public class PlacedFeature {
}
