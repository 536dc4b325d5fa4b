// Stand-in for Minecraft: net.minecraft.client.renderer.block.BlockAndTintGetter (world view for block rendering).
package net.minecraft.client.renderer.block;

public interface BlockAndTintGetter extends net.minecraft.world.level.BlockGetter {
}
