package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.item.CleanerItem;
import de.calsator.butcher.util.ShapeUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The butcher table. A carcass lying on it is butchered here; every bloody step turns the
 * table BLOODY (see CarcassBlock), and a wet cleaner wipes it clean again.
 */
public class ButcherTableBlock extends HorizontalDirectionalBlock {

    /** Set by CarcassBlock when a bleeding species is butchered on top. */
    public static final BooleanProperty BLOODY = BooleanProperty.create("bloody");

    /**
     * A full-width top (y 12 to 16) on four corner legs, so a carcass on it sits on a flat
     * surface. Symmetric, so one shape serves every facing.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            ShapeUtil.box(0, 12, 0, 16, 16, 16),
            ShapeUtil.box(1, 0, 1, 4, 12, 4),
            ShapeUtil.box(12, 0, 1, 15, 12, 4),
            ShapeUtil.box(1, 0, 12, 4, 12, 15),
            ShapeUtil.box(12, 0, 12, 15, 12, 15));

    public ButcherTableBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(BLOODY, false));
    }

    @Override
    protected MapCodec<ButcherTableBlock> codec() {
        return simpleCodec(ButcherTableBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, BLOODY);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A new table is always clean and faces the player placing it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Only a bloody table can be wiped; anything else goes on to the empty-hand interaction.
        if (!state.getValue(BLOODY)) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // tryClean checks for a wet cleaner, spends a charge and plays the squeeze on the server.
        return CleanerItem.tryClean(stack, level, pos, player, hand,
                () -> level.setBlock(pos, state.setValue(BLOODY, false), Block.UPDATE_ALL));
    }
}
