// Stand-in for Minecraft: net.minecraft.world.level.pathfinder.PathComputationType (kind of path a mob plans).
package net.minecraft.world.level.pathfinder;

public enum PathComputationType { LAND, WATER, AIR }
