// Stand-in for Minecraft: net.minecraft.client.renderer.block.BlockModelResolver (fills block model render states; no models here).
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.block.state.BlockState;

public class BlockModelResolver {
    /** Ohne Modelle bleibt der Zustand leer. */
    public void update(BlockModelRenderState state, BlockState block, BlockDisplayContext context) {}
}
