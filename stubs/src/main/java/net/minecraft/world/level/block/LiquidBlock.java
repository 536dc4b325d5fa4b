// Stand-in for Minecraft: net.minecraft.world.level.block.LiquidBlock (the block form of a flowing fluid).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    protected final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LEVEL); }

    /** Stand 0 ist die Quelle, 1..7 fliessend, ab 8 fallend. */
    @Override
    protected FluidState getFluidState(BlockState state) {
        int stand = state.getValue(LEVEL);
        return stand == 0 ? fluid.getSource(false) : fluid.getFlowing(8 - Math.min(stand, 7), stand >= 8);
    }
}
