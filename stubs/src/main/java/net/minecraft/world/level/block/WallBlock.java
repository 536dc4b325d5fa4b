// Stand-in for Minecraft: net.minecraft.world.level.block.WallBlock (a vanilla building block; plain here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * There are no post or side connection states here, unlike Minecraft's wall.
 */
public class WallBlock extends Block {
    public WallBlock(BlockBehaviour.Properties properties) { super(properties); }
}
