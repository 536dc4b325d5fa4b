// Stand-in for Minecraft: net.minecraft.client.color.block.BlockTintSource (tint colour of a block).
package net.minecraft.client.color.block;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockTintSource {
    int color(BlockState zustand);

    default int colorInWorld(BlockState zustand, BlockAndTintGetter welt, BlockPos pos) {
        return color(zustand);
    }
}
