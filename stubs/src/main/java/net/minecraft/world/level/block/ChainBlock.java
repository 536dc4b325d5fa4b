// Stand-in for Minecraft: net.minecraft.world.level.block.ChainBlock (a chain).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class ChainBlock extends Block {
    /**
     * No AXIS or WATERLOGGED property.
     */
    public ChainBlock(BlockBehaviour.Properties properties) { super(properties); }
}
