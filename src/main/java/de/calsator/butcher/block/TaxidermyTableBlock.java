/*
 * Defines a horizontally facing table block that holds no items and opens the taxidermy menu when
 * used. Placement turns it toward the placing player, and its outline shape is looked up per
 * facing in a map built once.
 */
package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.menu.TaxidermyMenu;
import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The taxidermy table. Like a crafting table it keeps nothing itself: using it opens the
 * taxidermy menu, which works the taxidermy recipes.
 */
public class TaxidermyTableBlock extends HorizontalDirectionalBlock {

    /**
     * Sizes are in pixels: a full-width top 4 high (y 12–16) on a centred 12×12 leg. allHorizontal
     * yields one shape per direction, keyed for the FACING lookup in getShape.
     */
    private static final Map<Direction, VoxelShape> SHAPES = ShapeUtil.allHorizontal(Shapes.or(
            ShapeUtil.box(0, 12, 0, 16, 16, 16),
            ShapeUtil.box(2, 0, 2, 14, 12, 14)));

    public TaxidermyTableBlock(BlockBehaviour.Properties props) {
        super(props);
        // FACING can only be set here because createBlockStateDefinition, called during the
        // superclass constructor, has already added it.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<TaxidermyTableBlock> codec() {
        // The codec rebuilds the block from its Properties alone, matching the single-argument
        // constructor.
        return simpleCodec(TaxidermyTableBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Opposite of the look direction: a player facing north places a table facing south,
        // toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Any held item reaches here too (default useItemOn), so the menu opens whatever is held.
        // The menu is titled with the block's own name.
        if (!level.isClientSide()) {
            // Only the server opens the menu; the third lambda argument, the player, is unused.
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new TaxidermyMenu(id, inventory),
                    getName()));
        }
        // SUCCESS is returned on both sides, so the client also treats the use as handled.
        return InteractionResult.SUCCESS;
    }
}
