// Stand-in for Minecraft: net.minecraft.world.level.block.SimpleWaterloggedBlock (a block that can hold a water source).
package net.minecraft.world.level.block;

/**
 * Empty here; Minecraft's interface supplies default methods for bucket pickup and water
 * placement.
 */
public interface SimpleWaterloggedBlock {
}
