// Stand-in for Minecraft: net.minecraft.world.level.block.RotatedPillarBlock (a vanilla building block; plain here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * There is no AXIS property here, unlike Minecraft's pillar.
 */
public class RotatedPillarBlock extends Block {
    public RotatedPillarBlock(BlockBehaviour.Properties properties) { super(properties); }
}
