// Stand-in for Minecraft: net.minecraft.world.level.block.LiquidBlock (the block form of a flowing fluid).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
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
        return stand == 0 ? fluid.getSource(false) : stand >= 8 ? fluid.getFlowing(8, true) : fluid.getFlowing(8 - stand, false);
    }

    /** Ohne Umriss: ein Blickstrahl geht durch, wo er nicht nach Fluessigkeit fragt. */
    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos,
                                                                  net.minecraft.world.phys.shapes.CollisionContext context) {
        return net.minecraft.world.phys.shapes.Shapes.empty();
    }

    /** Gesetzt: das Fluid fliesst nach seiner Wartezeit. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // A tick is always scheduled here; Minecraft first checks whether lava meeting water
        // hardens, and then schedules no tick.
        level.scheduleTick(pos, state.getFluidState().getType(), fluid.getTickDelay(level));
    }

    /** Aendert sich ein Nachbar, fliesst das Fluid nach seiner Wartezeit neu. */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction dir,
                                     BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // A tick is scheduled on every neighbour change; Minecraft schedules one only when this
        // block or the neighbour holds a source.
        ticks.scheduleTick(pos, state.getFluidState().getType(), fluid.getTickDelay(level));
        return state;
    }

    /** Ein leerer Eimer nimmt die Quelle auf: der Block wird Luft, zurueck kommt der Eimer des Fluids; fliessend nichts. */
    public ItemStack pickupBlock(net.minecraft.world.entity.LivingEntity user, LevelAccessor level, BlockPos pos, BlockState state) {
        if (state.getValue(LEVEL) != 0) return ItemStack.EMPTY;
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
        return new ItemStack(fluid.getBucket());
    }
}
