// Stand-in for Minecraft: net.minecraft.world.level.material.EmptyFluid (no fluid).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class EmptyFluid extends Fluid {
    @Override protected BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }
    @Override public boolean isSource(FluidState state) { return false; }
    @Override public int getAmount(FluidState state) { return 0; }
    @Override public float getHeight(FluidState state) { return 0; }
    @Override protected boolean isEmpty() { return true; }
    @Override protected boolean canBeReplacedWith(FluidState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos,
                                                  Fluid fluid, net.minecraft.core.Direction direction) { return true; }
}
