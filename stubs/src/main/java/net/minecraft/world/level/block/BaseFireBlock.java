// Stand-in for Minecraft: net.minecraft.world.level.block.BaseFireBlock (fire and soul fire).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(BlockBehaviour.Properties properties) { super(properties); }
}
