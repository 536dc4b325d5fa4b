/*
 * Wall plaques for head trophies, built once per size and as either empty or filled. The
 * constructor grows the plaque and head boxes by size and turns them for each facing. Placement
 * needs a horizontal clicked face with a sturdy face behind it, and updateShape swaps the block
 * for air when that support fails. On an empty plaque, useItemOn asks ModBlocks.mountForHead for
 * the filled block that matches the held item and this size. It then replaces the plaque with that
 * block, keeping FACING, and uses up one item; a head of another size gets a hint instead.
 */
package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.core.ModBlocks;
import de.calsator.butcher.util.Hints;
import de.calsator.butcher.util.ShapeUtil;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A wooden wall plaque for a head trophy, in three sizes ("small", "normal", "large"). An empty
 * plaque takes a head of its size: it becomes the mounted-head block that
 * {@link ModBlocks#mountForHead} names for that head. FACING points away from the wall.
 */
public class HeadMountBlock extends HorizontalDirectionalBlock {

    /**
     * Checked in this order for the hint, so if a head fits several other sizes, the first one
     * listed is named.
     */
    private static final List<String> VARIANTS = List.of("small", "normal", "large");

    private final String variant;
    /**
     * Only empty plaques take heads; a filled plaque passes held items on.
     */
    private final boolean empty;
    private final Map<Direction, VoxelShape> shapes;

    public HeadMountBlock(String variant, boolean empty, BlockBehaviour.Properties props) {
        super(props);
        this.variant = variant;
        this.empty = empty;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
        // Plaque and head grow with the size: small 4/3, normal 5/4, large 6/5 pixels half-width.
        int grow = switch (variant) {
            case "small" -> 0;
            case "large" -> 2;
            default -> 1;
        };
        // Normal (grow 1) gives a plaque from 3 to 13 in x and y and from 14 to 16 in z: 10 by 10
        // pixels and 2 deep, against the south side when facing NORTH.
        VoxelShape plaque = ShapeUtil.box(4 - grow, 4 - grow, 14, 12 + grow, 12 + grow, 16);
        // The head starts at the plaque's front at z 14 and reaches out 6, 9 or 12 pixels for
        // small, normal and large, since 8 - 3 * grow gives z 8, 5 or 2.
        VoxelShape head = ShapeUtil.box(5 - grow, 5 - grow, 8 - 3 * grow, 11 + grow, 11 + grow, 14);
        // A filled plaque joins both boxes into one outline.
        this.shapes = ShapeUtil.allHorizontal(empty ? plaque : Shapes.or(plaque, head));
    }

    @Override
    protected MapCodec<HeadMountBlock> codec() {
        // Size and emptiness are not in the Properties, so the codec captures both.
        return simpleCodec(p -> new HeadMountBlock(variant, empty, p));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Only on the side of a block, facing out of it.
        Direction face = context.getClickedFace();
        // Clicks on a top or bottom face are refused with null.
        if (!face.getAxis().isHorizontal()) return null;
        BlockState state = defaultBlockState().setValue(FACING, face);
        // The clicked face points out of the supporting block, so the support ends up directly
        // behind the plaque.
        return canSurvive(state, context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes.get(state.getValue(FACING));
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        BlockPos behind = pos.relative(facing.getOpposite());
        // Worked case: a plaque facing SOUTH checks the south face of its north neighbour.
        return level.getBlockState(behind).isFaceSturdy(level, behind, facing);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                     BlockPos pos, Direction dir, BlockPos nbr, BlockState nbrState,
                                     RandomSource random) {
        // Falls off when the wall behind goes away.
        return dir == state.getValue(FACING).getOpposite() && !canSurvive(state, level, pos)
                ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Filled plaques and empty hands pass the use on untouched.
        if (!empty || stack.isEmpty()) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // A null result, or any block that is not a HeadMountBlock, means this item has no plaque
        // of this size.
        Block mounted = ModBlocks.mountForHead(stack.getItem(), variant);
        if (!(mounted instanceof HeadMountBlock)) {
            // A head that belongs on a plaque of another size gets a hint naming that size.
            for (String other : VARIANTS) {
                // Only an item that has a plaque in another size gets the hint; for example, a
                // large head on a small plaque names the large mount.
                if (!other.equals(variant) && ModBlocks.mountForHead(stack.getItem(), other) != null) {
                    Hints.show(player, "needs_" + other + "_mount");
                    // FAIL ends the interaction here, after the hint.
                    return InteractionResult.FAIL;
                }
            }
            // Items with no plaque in any size pass on unchanged.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!level.isClientSide()) {
            // The mounted head keeps the plaque's facing; the head item is used up.
            level.setBlock(pos, mounted.defaultBlockState().setValue(FACING, state.getValue(FACING)), Block.UPDATE_ALL);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 1f, 0.8f);
            // The head is consumed only on the server, after the swap.
            stack.consume(1, player);
        }
        return InteractionResult.SUCCESS;
    }
}
