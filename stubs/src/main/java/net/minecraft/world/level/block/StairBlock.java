// Stand-in for Minecraft: net.minecraft.world.level.block.StairBlock (stairs made from a base block; plain here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * There is no facing, half, shape or waterlogged state here, unlike Minecraft's stairs.
 */
public class StairBlock extends Block {
    protected final BlockState baseState;

    public StairBlock(BlockState baseState, BlockBehaviour.Properties properties) {
        super(properties);
        this.baseState = baseState;
    }
}
