// Stand-in for Minecraft: net.minecraft.world.entity.SpawnGroupData (data shared by a spawned group).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
