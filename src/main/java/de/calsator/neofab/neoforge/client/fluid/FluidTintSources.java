/*
 * Factories for FluidTintSource: wrap an existing block tint source, return fixed colors, or wrap
 * the water tint. Each instance is an anonymous class that captures its arguments. None of them
 * override colorInWorld(FluidState, ...) or colorAsStack, so those still return the interface
 * default of 0.
 */
package de.calsator.neofab.neoforge.client.fluid;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.color.block.BlockTintSources;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class FluidTintSources {
    private FluidTintSources() {
    }

    /**
     * A fluid state is tinted by converting it to its legacy block state and asking the wrapped
     * source, so the fluid gets the same color as its block form.
     */
    public static FluidTintSource of(BlockTintSource source) {
        return new FluidTintSource() {
            @Override
            public int color(FluidState fluidState) {
                return source.color(fluidState.createLegacyBlock());
            }

            @Override
            public int color(BlockState blockState) {
                return source.color(blockState);
            }

            @Override
            public int colorInWorld(BlockState blockState, BlockAndTintGetter blockAndTintGetter, BlockPos blockPos) {
                return source.colorInWorld(blockState, blockAndTintGetter, blockPos);
            }
        };
    }

    /**
     * Uses one color everywhere: constant(0xFF3F76E4) returns 0xFF3F76E4 from all three overridden
     * methods.
     */
    public static FluidTintSource constant(int color) {
        return constant(color, color);
    }

    /**
     * c answers both position-free color lookups, while welt is returned only by the positional
     * colorInWorld(BlockState, ...).
     */
    public static FluidTintSource constant(int c, int welt) {
        return new FluidTintSource() {
            @Override
            public int color(FluidState fluidState) {
                return c;
            }

            @Override
            public int color(BlockState blockState) {
                return c;
            }

            @Override
            public int colorInWorld(BlockState blockState, BlockAndTintGetter blockAndTintGetter, BlockPos blockPos) {
                return welt;
            }
        };
    }

    /**
     * Builds on of, so block and fluid lookups follow whatever BlockTintSources.water() computes.
     */
    public static FluidTintSource water() {
        return of(BlockTintSources.water());
    }
}
