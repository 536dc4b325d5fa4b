/*
 * Defines a hook block that attaches to a ceiling or a wall and turns a carcass item used on it
 * into a hanging carcass block in the cell below. Placement starts from the parent's face-attached
 * state and refuses any floor result, and canSurvive repeats that rule while accepting more kinds
 * of ceiling support than a sturdy face. The outline shape is picked from precomputed boxes by
 * FACE and FACING, while collision is always empty. useItemOn checks the held item, the species
 * and the cell below on client and server alike, but only the server places the block, plays the
 * sound, consumes the item and awards progress.
 */
package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.core.ModTags;
import de.calsator.butcher.item.CarcassItem;
import de.calsator.butcher.species.Species;
import de.calsator.butcher.util.Advance;
import de.calsator.butcher.util.Hints;
import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.SupportType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The hook — attached to a ceiling or a wall.
 *
 * <p>Hang a carcass by right-clicking the hook with it; the carcass block appears below
 * the hook. Only species that hang can be hung. A ceiling hook is supported by a sturdy
 * face, a chain, a rope, or any block in the hook-support tag.</p>
 */
public class HookBlock extends FaceAttachedHorizontalDirectionalBlock {

    /**
     * A thin post centred on x and z between 6 and 16 sixteenths high, reaching the top face where
     * the ceiling is.
     */
    private static final VoxelShape CEILING = ShapeUtil.box(6, 2, 6, 10, 16, 10);
    /**
     * One wall shape per horizontal direction, built by ShapeUtil.allHorizontal from a box
     * touching the z=16 edge; getShape looks it up by FACING, so every horizontal direction needs
     * an entry.
     */
    private static final Map<Direction, VoxelShape> WALL =
        ShapeUtil.allHorizontal(ShapeUtil.box(6, 2, 8, 10, 16, 16));

    public HookBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default is a north-facing ceiling hook; getStateForPlacement replaces both values from
        // the placement context.
        registerDefaultState(stateDefinition.any()
            .setValue(FACE, AttachFace.CEILING)
            .setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<HookBlock> codec() {
        return simpleCodec(HookBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACE, FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A null from the parent passes through unchanged, and a FLOOR result is turned into null
        // so the placement is refused.
        BlockState state = super.getStateForPlacement(context);
        // Hooks go on ceilings or walls only, never on the floor.
        return state != null && state.getValue(FACE) == AttachFace.FLOOR ? null : state;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The switch covers all three AttachFace values, so a floor state never survives even if
        // one is set without going through placement.
        return switch (state.getValue(FACE)) {
            case CEILING -> {
                BlockPos above = pos.above();
                BlockState supporting = level.getBlockState(above);
                // Any one check is enough: a sturdy full downward face, a chain or rope block, a
                // block tagged HOOK_SUPPORT, or a downward face that passes the CENTER support
                // test, which only needs the middle of the face.
                yield supporting.isFaceSturdy(level, above, Direction.DOWN)
                    || supporting.getBlock() instanceof ChainBlock
                    || supporting.is(ModTags.HOOK_SUPPORT)
                    || supporting.getBlock() instanceof RopeBlock
                    || supporting.isFaceSturdy(level, above, Direction.DOWN, SupportType.CENTER);
            }
            // Wall hooks use the parent's survival rule for face-attached blocks.
            case WALL -> super.canSurvive(state, level, pos);
            case FLOOR -> false;
        };
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every non-wall face gets the ceiling shape; floor states are already refused at
        // placement and survival.
        return state.getValue(FACE) == AttachFace.WALL ? WALL.get(state.getValue(FACING)) : CEILING;
    }

    // The hook has no collision; entities pass through it.
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Any item that is not a carcass returns TRY_WITH_EMPTY_HAND so the empty-hand use runs
        // instead.
        if (!(stack.getItem() instanceof CarcassItem carcass)) return InteractionResult.TRY_WITH_EMPTY_HAND;
        Species species = carcass.species();
        // Species whose hangs flag is false are refused with a hint before the cell below is even
        // looked at.
        if (!species.hangs) {
            Hints.show(player, "cannot_hang");
            return InteractionResult.FAIL;
        }
        BlockPos below = pos.below();
        // The cell below must be replaceable, such as air, or the hang is refused; both checks run
        // on both sides so client and server return the same result.
        if (!level.getBlockState(below).canBeReplaced()) {
            Hints.show(player, "hook_blocked");
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide()) {
            // The carcass turns toward the player: a player facing north produces a carcass facing
            // SOUTH.
            Direction facing = player.getDirection().getOpposite();
            // STAGE comes from CarcassItem.stageOf on the held stack, so the hung block carries
            // the stage stored on the item.
            level.setBlock(below, carcass.getBlock().defaultBlockState()
                    .setValue(CarcassBlock.FACING, facing)
                    .setValue(CarcassBlock.HANGING, true)
                    .setValue(CarcassBlock.STAGE, CarcassItem.stageOf(stack, species)),
                Block.UPDATE_ALL);
            level.playSound(null, pos, ModSounds.HOOK_PLACE.get(), SoundSource.BLOCKS, 1f, 1f);
            // Exactly one carcass is used per hang.
            stack.consume(1, player);
            Advance.award(player, "hanging_around");
        }
        return InteractionResult.SUCCESS;
    }
}
