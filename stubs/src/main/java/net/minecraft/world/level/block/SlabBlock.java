// Stand-in for Minecraft: net.minecraft.world.level.block.SlabBlock (a vanilla building block; plain here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * There is no TYPE or WATERLOGGED property here, unlike Minecraft's slab.
 */
public class SlabBlock extends Block {
    public SlabBlock(BlockBehaviour.Properties properties) { super(properties); }
}
