/*
 * Adds fluid-aware tint lookups on top of BlockTintSource, leaving color(FluidState) as the lookup
 * an implementation must supply. The lookups for a world position, a fluid stack or a plain block
 * state all return 0 unless an implementation overrides them.
 */
package de.calsator.neofab.neoforge.client.fluid;

import de.calsator.neofab.neoforge.fluids.FluidStack;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface FluidTintSource extends BlockTintSource {

    /**
     * Tint for a fluid state with no position, and the one lookup here without a default.
     */
    int color(FluidState fluidState);

    default int colorInWorld(FluidState fluidState, BlockState blockState, BlockAndTintGetter blockAndTintGetter, BlockPos blockPos) {
        return 0;
    }

    default int colorAsStack(FluidStack stack) {
        return 0;
    }

    @Override
    default int color(BlockState blockState) {
        return 0;
    }

    @Override
    default int colorInWorld(BlockState blockState, BlockAndTintGetter blockAndTintGetter, BlockPos blockPos) {
        return 0;
    }
}
