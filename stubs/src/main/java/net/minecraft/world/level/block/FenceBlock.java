// Stand-in for Minecraft: net.minecraft.world.level.block.FenceBlock (a fence post that joins fences, gates and full faces beside it).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike Minecraft's fence, this stub registers no WATERLOGGED property, so a fence here never
 * holds water.
 */
public class FenceBlock extends CrossCollisionBlock {
    public FenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(NORTH, false).setValue(EAST, false).setValue(SOUTH, false).setValue(WEST, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(NORTH, EAST, SOUTH, WEST); }

    /** Seite der Richtung: verbunden mit Zaeunen, Toren und vollen Seiten. */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction dir,
                                     BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        BooleanProperty seite = switch (dir) { case NORTH -> NORTH; case EAST -> EAST; case SOUTH -> SOUTH; case WEST -> WEST; default -> null; };
        if (seite == null) return state;
        // Any fence or any gate joins here, whatever way it faces; Minecraft joins a gate only
        // when it is turned across this side, and keeps wooden and nether brick fences apart.
        return state.setValue(seite, neighborState.is(BlockTags.FENCES) || neighborState.is(BlockTags.FENCE_GATES)
                || neighborState.isFaceSturdy(level, neighborPos, dir.getOpposite()));
    }

    /** Pfosten in der Mitte, dazu die Latten der verbundenen Seiten. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape form = Block.box(6, 0, 6, 10, 16, 10);
        if (state.getValue(NORTH)) form = Shapes.or(form, Block.box(7, 6, 0, 9, 15, 6));
        if (state.getValue(SOUTH)) form = Shapes.or(form, Block.box(7, 6, 10, 9, 15, 16));
        if (state.getValue(WEST)) form = Shapes.or(form, Block.box(0, 6, 7, 6, 15, 9));
        if (state.getValue(EAST)) form = Shapes.or(form, Block.box(10, 6, 7, 16, 15, 9));
        return form;
    }
}
