/*
 * A thin sheet that lies flat on any non-air block and turns to face the player who places it. It
 * must have something below it: placement is refused without support, and updateShape turns it
 * into air when the block below goes away. Using it on the server passes the level, position and
 * player to Alarm.zettel, which does the reading. The client only reports success.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.server.Alarm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Code-Zettel: ein Blatt, das auf einer Ablage liegt. Wer es liest, erfährt
 * den Code der nächsten Alarmanlage ({@link Alarm#zettel}).
 */
public class CodeZettelBlock extends HorizontalDirectionalBlock {

    // Flaches Blatt, längs der Blickachse etwas länger.
    private static final VoxelShape SHAPE_Z = Block.box(4, 0, 3, 12, 0.5, 13);
    /**
     * SHAPE_Z turned a quarter turn: 10 pixels along x (3 to 13) and 8 along z (4 to 12), both
     * half a pixel thick.
     */
    private static final VoxelShape SHAPE_X = Block.box(3, 0, 4, 13, 0.5, 12);

    public CodeZettelBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<CodeZettelBlock> codec() {
        return simpleCodec(CodeZettelBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Only the axis of FACING matters. NORTH and SOUTH share SHAPE_Z and EAST and WEST share
        // SHAPE_X, because the sheet is symmetric end to end.
        return state.getValue(FACING).getAxis() == Direction.Axis.X ? SHAPE_X : SHAPE_Z;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Die Schrift zeigt zum Spieler; ohne Unterlage nicht setzen.
        BlockState state = defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
        // A null state cancels the placement, so a sheet is never set down floating.
        return state.canSurvive(ctx.getLevel(), ctx.getClickedPos()) ? state : null;
    }

    /** Der Zettel braucht etwas darunter. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Any block that is not air counts as support, whatever its shape, so this is a weaker
        // test than a sturdy-face check.
        return !level.getBlockState(pos.below()).isAir();
    }

    /**
     * Only a change below can remove the sheet; changes on the other five sides go straight to the
     * parent.
     */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction dir, BlockPos neighbor, BlockState neighborState, RandomSource random) {
        // Fehlt die Unterlage, ist der Zettel weg.
        return dir == Direction.DOWN && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, level, ticks, pos, dir, neighbor, neighborState, random);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Lesen nur auf dem Server; Ton und Meldung kommen von Alarm.zettel.
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer spieler) Alarm.zettel(sl, pos, spieler);
        // SUCCESS is returned on both sides, so the click counts as handled even where
        // Alarm.zettel is not called.
        return InteractionResult.SUCCESS;
    }
}
