/*
 * Meat grinder block that keeps its state in a MeatGrinderBlockEntity. Placement faces the grinder
 * toward the placer, and getShape picks the outline for that FACING. getTicker gives the server a
 * ticker that calls MeatGrinderBlockEntity.serverTick. Any use, with or without an item, opens the
 * block entity's menu on the server.
 */
package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.block.entity.MeatGrinderBlockEntity;
import de.calsator.butcher.core.ModBlockEntities;
import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The meat grinder. Using it opens the grinder menu of its block entity; the block entity grinds
 * on the server tick. Contents drop when the grinder is broken.
 */
public class MeatGrinderBlock extends BaseEntityBlock {

    /**
     * Uses the vanilla horizontal facing property, since BaseEntityBlock brings none of its own.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    /**
     * Shared by all grinders: 10 pixels wide, 14 high and 12 deep, centred on the block and turned
     * for each facing.
     */
    private static final Map<Direction, VoxelShape> SHAPES =
            ShapeUtil.allHorizontal(ShapeUtil.box(3, 0, 2, 13, 14, 14));

    public MeatGrinderBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<MeatGrinderBlock> codec() {
        // There is no per-instance data, so the plain constructor is enough to rebuild the block.
        return simpleCodec(MeatGrinderBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces opposite to the way the placer looks, which is toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The block is drawn from its block model.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each grinder gets its own block entity.
        return new MeatGrinderBlockEntity(pos, state);
    }

    /**
     * createTickerHelper gives a ticker only when the type matches MEAT_GRINDER and null
     * otherwise, so serverTick only ever receives the grinder's own block entity.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Grinding runs on the server only; the menu syncs progress to the client.
        return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.MEAT_GRINDER.get(),
                (lvl, p, s, be) -> MeatGrinderBlockEntity.serverTick(lvl, p, s, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Any held item falls through to here as well (the default useItemOn), so the menu opens
        // whatever the player holds.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MeatGrinderBlockEntity grinder) {
            // The block entity itself is passed as the menu provider.
            player.openMenu(grinder);
        }
        // SUCCESS is returned on both sides, though only the server opens the menu.
        return InteractionResult.SUCCESS;
    }
}
