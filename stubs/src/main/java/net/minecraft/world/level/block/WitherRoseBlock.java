// Stand-in for Minecraft: net.minecraft.world.level.block.WitherRoseBlock (the wither rose, a flower that also stands on nether ground).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Nothing withers an entity that touches it, unlike Minecraft's rose.
 */
public class WitherRoseBlock extends VegetationBlock {
    public WitherRoseBlock(BlockBehaviour.Properties properties) { super(properties); }

    /** Wie eine Blume, dazu Seelensand und Seelenerde (Netherrack gibt es hier nicht). */
    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        return super.mayPlaceOn(state, level, pos) || state.is(Blocks.SOUL_SAND) || state.is(Blocks.SOUL_SOIL);
    }
}
