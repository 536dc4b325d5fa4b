// Stand-in for Minecraft: net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock (a block attached to floor, wall or ceiling).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public abstract class FaceAttachedHorizontalDirectionalBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<AttachFace> FACE = BlockStateProperties.ATTACH_FACE;

    protected FaceAttachedHorizontalDirectionalBlock(BlockBehaviour.Properties properties) { super(properties); }

    /** Haelt, wenn die Seite des Blocks, an dem er haengt, tragfaehig ist. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction zu = connectedDirection(state).getOpposite();
        BlockPos halt = pos.relative(zu);
        return level.getBlockState(halt).isFaceSturdy(level, halt, zu.getOpposite());
    }

    /** Haelt der Block, an dem er haengt, ihn nicht mehr, wird er Luft (und zerbricht mit seinen Drops). */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction dir,
                                     BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        if (dir == connectedDirection(state).getOpposite() && !canSurvive(state, level, pos)) return Blocks.AIR.defaultBlockState();
        return super.updateShape(state, level, ticks, pos, dir, neighborPos, neighborState, random);
    }

    /** Seite nach dem angeklickten Block: unten Decke, oben Boden, sonst Wand mit Blick vom Block weg. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Only the clicked face is tried, and null comes back if it cannot hold; Minecraft tries
        // each of the player's nearest looking directions in turn before giving up.
        Direction seite = context.getClickedFace();
        BlockState s;
        if (seite == Direction.DOWN) s = defaultBlockState().setValue(FACE, AttachFace.CEILING).setValue(FACING, context.getHorizontalDirection());
        else if (seite == Direction.UP) s = defaultBlockState().setValue(FACE, AttachFace.FLOOR).setValue(FACING, context.getHorizontalDirection());
        else s = defaultBlockState().setValue(FACE, AttachFace.WALL).setValue(FACING, seite);
        return canSurvive(s, context.getLevel(), context.getClickedPos()) ? s : null;
    }

    private static Direction connectedDirection(BlockState state) {
        return switch (state.getValue(FACE)) {
            case CEILING -> Direction.DOWN;
            case FLOOR -> Direction.UP;
            default -> state.getValue(FACING);
        };
    }
}
