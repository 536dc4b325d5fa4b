package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A mob head trophy, standing on the floor or hung on a wall. Its item is worn on the head
 * (ModBlocks gives head items an equippable component); an empty head mount takes it too.
 *
 * <p>The size is the hitbox type of the GenBlocks.HEADS row: "small", "normal" or "large". Any
 * other text counts as "normal".</p>
 */
public class HeadBlock extends FaceAttachedHorizontalDirectionalBlock {

    private final String size;
    private final VoxelShape floor;
    private final Map<Direction, VoxelShape> wall;

    public HeadBlock(String size, BlockBehaviour.Properties props) {
        super(props);
        this.size = size;
        registerDefaultState(stateDefinition.any().setValue(FACE, AttachFace.FLOOR).setValue(FACING, Direction.NORTH));
        // Half the width of the head in pixels and its height: small 3/6, normal 4/8, large 5/10.
        int half = switch (size) {
            case "small" -> 3;
            case "large" -> 5;
            default -> 4;
        };
        int height = half * 2;
        this.floor = ShapeUtil.box(8 - half, 0, 8 - half, 8 + half, height, 8 + half);
        // On a wall the head sits against the block behind it (south for NORTH), centred in height.
        this.wall = ShapeUtil.allHorizontal(ShapeUtil.box(8 - half, 8 - half, 16 - height, 8 + half, 8 + half, 16));
    }

    @Override
    protected MapCodec<HeadBlock> codec() {
        return simpleCodec(p -> new HeadBlock(size, p));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACE, FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Heads stand on floors or hang on walls; a ceiling placement is refused.
        BlockState state = super.getStateForPlacement(context);
        return state != null && state.getValue(FACE) == AttachFace.CEILING ? null : state;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(FACE) == AttachFace.WALL ? wall.get(state.getValue(FACING)) : floor;
    }
}
