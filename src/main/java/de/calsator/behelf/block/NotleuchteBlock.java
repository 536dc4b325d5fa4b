/*
 * An emergency light with two mountings. It hangs under a ceiling when DECKE is true, and on a
 * wall behind it facing FACING otherwise. DECKE chooses the outline, the support check and which
 * neighbour update can remove it. LIT is registered and defaults to false, and nothing here
 * changes it. Placement prefers a click on an underside, then walks the player's look directions.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Notleuchte – zwei Bauformen aus einem Block:
 * <ul>
 *   <li><b>Deckenleuchte</b> – hängt an der Unterseite des Blocks darüber.</li>
 *   <li><b>Wandleuchte</b> – hängt an einer Wand, Stirnseite in Richtung FACING.</li>
 * </ul>
 */
public class NotleuchteBlock extends HorizontalDirectionalBlock {

    /** leuchtet */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    /** true = Deckenleuchte, false = Wandleuchte */
    public static final BooleanProperty DECKE = BooleanProperty.create("decke");

    /**
     * Ceiling bars are 12 by 5 pixels and 1.5 thick at the top of the block. The long side follows
     * the x axis for east and west facings.
     */
    private static final VoxelShape DECKE_X = Block.box(2, 14.5, 5.5, 14, 16, 10.5);
    private static final VoxelShape DECKE_Z = Block.box(5.5, 14.5, 2, 10.5, 16, 14);
    // Wandformen, je Ausrichtung an der gegenüberliegenden Wand
    private static final VoxelShape W_N = Block.box(2, 10, 14, 14, 13, 16);   // Stirn nach Norden
    /**
     * Wall shapes are a band from 10 to 13 pixels high and 2 pixels deep, against the side
     * opposite FACING.
     */
    private static final VoxelShape W_S = Block.box(2, 10, 0, 14, 13, 2);
    private static final VoxelShape W_W = Block.box(14, 10, 2, 16, 13, 14);
    private static final VoxelShape W_O = Block.box(0, 10, 2, 2, 13, 14);

    public NotleuchteBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state is a ceiling light facing north and unlit.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH).setValue(DECKE, true).setValue(LIT, false));
    }

    @Override
    protected MapCodec<NotleuchteBlock> codec() {
        return simpleCodec(NotleuchteBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, DECKE, LIT);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        Direction dir = state.getValue(FACING);
        // Ceiling lights pick a shape by axis. Wall lights pick one per direction, with NORTH and
        // any unlisted value giving W_N.
        if (state.getValue(DECKE)) return dir.getAxis() == Direction.Axis.X ? DECKE_X : DECKE_Z;
        return switch (dir) {
            case SOUTH -> W_S;
            case WEST -> W_W;
            case EAST -> W_O;
            default -> W_N;
        };
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
                                           CollisionContext ctx) {
        // The light has no collision, so entities pass through it.
        return Shapes.empty();
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Klick auf eine Unterseite: Deckenleuchte; sonst nach Blickrichtung Decke oder Wand
        BlockState decke = defaultBlockState().setValue(FACING, ctx.getHorizontalDirection())
                .setValue(DECKE, true);
        // A click on face DOWN means the underside of the block above was clicked, so a ceiling
        // light is tried first.
        if (ctx.getClickedFace() == Direction.DOWN && decke.canSurvive(ctx.getLevel(), ctx.getClickedPos()))
            return decke;

        // Directions come in order of how closely the player looks along them. UP tries the
        // ceiling, DOWN is skipped, and a horizontal direction tries a wall light facing back at
        // the player. The first that survives wins, and null cancels placement.
        for (Direction d : ctx.getNearestLookingDirections()) {
            if (d == Direction.UP && decke.canSurvive(ctx.getLevel(), ctx.getClickedPos()))
                return decke;
            if (!d.getAxis().isHorizontal()) continue;
            // Wand in Blickrichtung, Stirnseite zeigt zum Spieler
            BlockState wand = defaultBlockState().setValue(FACING, d.getOpposite()).setValue(DECKE, false);
            if (wand.canSurvive(ctx.getLevel(), ctx.getClickedPos())) return wand;
        }
        return null;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // A ceiling light needs the block above to have a sturdy downward face.
        if (state.getValue(DECKE)) {
            return level.getBlockState(pos.above()).isFaceSturdy(level, pos.above(), Direction.DOWN);
        }
        // A wall light needs the block behind it to have a sturdy face toward the light.
        BlockPos wand = pos.relative(state.getValue(FACING).getOpposite());
        return level.getBlockState(wand).isFaceSturdy(level, wand, state.getValue(FACING));
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                     BlockPos pos, Direction dir, BlockPos neighbor, BlockState neighborState,
                                     RandomSource random) {
        // The supporting side is up for a ceiling light and behind for a wall light. Only an
        // update from that side can remove the light.
        Direction stuetze = state.getValue(DECKE)
                ? Direction.UP : state.getValue(FACING).getOpposite();
        if (dir == stuetze && !state.canSurvive(level, pos))
            return Blocks.AIR.defaultBlockState();
        return super.updateShape(state, level, ticks, pos, dir, neighbor, neighborState, random);
    }
}
