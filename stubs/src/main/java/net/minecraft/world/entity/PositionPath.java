// Stand-in for Minecraft: net.minecraft.world.entity.PositionPath (where an entity should be interpolated to).
package net.minecraft.world.entity;

import net.minecraft.core.PositionAndRotation;

public record PositionPath(PositionAndRotation target) {
}
