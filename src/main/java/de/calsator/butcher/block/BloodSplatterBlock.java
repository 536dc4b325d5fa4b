package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.item.CleanerItem;
import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A flat splash of blood on a floor, wall or ceiling. BloodDecalBlock scatters them around a
 * bleeding carcass; a wet cleaner wipes them away. Falls off when its face loses support.
 */
public class BloodSplatterBlock extends FaceAttachedHorizontalDirectionalBlock {

    /** Which of four splash textures is shown; chosen at random. */
    public static final IntegerProperty VARIANT = IntegerProperty.create("variant", 0, 3);

    private static final VoxelShape FLOOR = ShapeUtil.box(0, 0, 0, 16, 0.5, 16);
    private static final VoxelShape CEILING = ShapeUtil.box(0, 15.5, 0, 16, 16, 16);
    /** Facing NORTH means the wall is to the south, so the film lies at z 15.5 to 16. */
    private static final Map<Direction, VoxelShape> WALL =
            ShapeUtil.allHorizontal(ShapeUtil.box(0, 0, 15.5, 16, 16, 16));

    public BloodSplatterBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any()
                .setValue(FACE, AttachFace.FLOOR)
                .setValue(FACING, Direction.NORTH)
                .setValue(VARIANT, 0));
    }

    @Override
    protected MapCodec<BloodSplatterBlock> codec() {
        return simpleCodec(BloodSplatterBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACE, FACING, VARIANT);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACE)) {
            case FLOOR -> FLOOR;
            case CEILING -> CEILING;
            case WALL -> WALL.get(state.getValue(FACING));
        };
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Same as the puddle: a wet cleaner removes the splatter without drops.
        return CleanerItem.tryClean(stack, level, pos, player, hand, () -> level.removeBlock(pos, false));
    }
}
