// Stand-in for Minecraft: net.minecraft.world.level.block.CarpetBlock (a vanilla building block; plain here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class CarpetBlock extends Block {
    /**
     * No thin shape or support check.
     */
    public CarpetBlock(BlockBehaviour.Properties properties) { super(properties); }
}
