// Stand-in for Minecraft: net.minecraft.world.level.material.WaterFluid (water, as source and flowing).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class WaterFluid extends FlowingFluid {
    @Override public Fluid getFlowing() { return Fluids.FLOWING_WATER; }
    @Override public Fluid getSource() { return Fluids.WATER; }
    /**
     * Always true here; in Minecraft water turns into a source only when the water source
     * conversion game rule allows it.
     */
    @Override protected boolean canConvertToSource(ServerLevel level) { return true; }
    /**
     * Does nothing here; in Minecraft water drops the loot of the block it washes away. Water's
     * explosion resistance also stays at the inherited 0, where Minecraft gives 100.
     */
    @Override protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state) {}
    @Override protected int getSlopeFindDistance(LevelReader level) { return 4; }
    @Override protected int getDropOff(LevelReader level) { return 1; }
    @Override public int getTickDelay(LevelReader level) { return 5; }
    @Override public net.minecraft.world.item.Item getBucket() { return net.minecraft.world.item.Items.WATER_BUCKET; }
    @Override protected boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction) {
        return direction == Direction.DOWN && !isSame(fluid);
    }
    @Override protected BlockState createLegacyBlock(FluidState state) {
        return Blocks.WATER.defaultBlockState().setValue(net.minecraft.world.level.block.LiquidBlock.LEVEL, getLegacyLevel(state));
    }
    @Override public boolean isSame(Fluid other) { return other == Fluids.WATER || other == Fluids.FLOWING_WATER; }

    public static class Source extends WaterFluid {
        @Override public boolean isSource(FluidState state) { return true; }
        @Override public int getAmount(FluidState state) { return 8; }
    }

    public static class Flowing extends WaterFluid {
        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }
        @Override public boolean isSource(FluidState state) { return false; }
        @Override public int getAmount(FluidState state) { return state.getValue(LEVEL); }
    }
}
