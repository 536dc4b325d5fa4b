package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Laerm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Geheimregal: zwei Blöcke hoch, geschlossen ein volles Regal. Ein Rechtsklick
 * schwenkt es auf und gibt den Durchgang frei, ein weiterer schließt es wieder.
 * Geschlossen verrät es nur ein Luftzug (ScanHinweise, ab Rang 2).
 */
public class GeheimregalBlock extends HorizontalDirectionalBlock {

    /** Obere oder untere Hälfte. */
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    /** aufgeschwenkt; in beiden Hälften gleich gehalten */
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    // Offen steht das Regal als schmale Tafel an der Angelseite, je Seite.
    private static final VoxelShape ANGEL_N = Block.box(0, 0, 0, 16, 16, 3);
    private static final VoxelShape ANGEL_S = Block.box(0, 0, 13, 16, 16, 16);
    private static final VoxelShape ANGEL_W = Block.box(0, 0, 0, 3, 16, 16);
    private static final VoxelShape ANGEL_O = Block.box(13, 0, 0, 16, 16, 16);

    public GeheimregalBlock(BlockBehaviour.Properties props) {
        super(props);
        // Ein neues Regal ist die untere Hälfte und geschlossen.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(OPEN, false));
    }

    @Override
    protected MapCodec<GeheimregalBlock> codec() {
        return simpleCodec(GeheimregalBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, OPEN);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        if (!state.getValue(OPEN)) return Shapes.block();
        // Die Angel liegt links von der Front aus gesehen; dort steht die Tafel quer.
        return switch (state.getValue(FACING).getCounterClockWise()) {
            case SOUTH -> ANGEL_S;
            case WEST -> ANGEL_W;
            case EAST -> ANGEL_O;
            default -> ANGEL_N;
        };
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockPos pos = ctx.getClickedPos();
        Level level = ctx.getLevel();
        // Beide Hälften müssen Platz haben; sonst wird nicht gesetzt.
        if (pos.getY() >= level.getMaxY() || !level.getBlockState(pos.above()).canBeReplaced(ctx)) return null;
        // Die Front zeigt zum Spieler.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Die obere Hälfte einsetzen.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction dir, BlockPos neighbor, BlockState neighborState, RandomSource random) {
        DoubleBlockHalf half = state.getValue(HALF);
        // Nachbar ist die andere Hälfte: fehlt sie, verschwindet auch diese; sonst
        // Richtung und OPEN von ihr übernehmen.
        if (dir.getAxis() == Direction.Axis.Y && half == DoubleBlockHalf.LOWER == (dir == Direction.UP)) {
            return neighborState.is(this) && neighborState.getValue(HALF) != half
                    ? state.setValue(OPEN, neighborState.getValue(OPEN))
                           .setValue(FACING, neighborState.getValue(FACING))
                    : Blocks.AIR.defaultBlockState();
        }
        // Die untere Hälfte fällt ohne Boden; die obere folgt über die Prüfung oben.
        if (half == DoubleBlockHalf.LOWER && dir == Direction.DOWN && !state.canSurvive(level, pos))
            return Blocks.AIR.defaultBlockState();
        return super.updateShape(state, level, ticks, pos, dir, neighbor, neighborState, random);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        if (state.getValue(HALF) != DoubleBlockHalf.UPPER)
            return !level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty();
        // Die obere Hälfte steht nur auf der unteren.
        BlockState below = level.getBlockState(pos.below());
        return below.is(this) && below.getValue(HALF) == DoubleBlockHalf.LOWER;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Im Kreativmodus die andere Hälfte ohne Drops entfernen.
        if (!level.isClientSide() && player.isCreative()) {
            BlockPos other = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos.above();
            BlockState otherState = level.getBlockState(other);
            if (otherState.is(this) && otherState.getValue(HALF) != state.getValue(HALF))
                level.setBlock(other, Blocks.AIR.defaultBlockState(), Block.UPDATE_SUPPRESS_DROPS | Block.UPDATE_ALL);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /** Rechtsklick auf eine der Hälften schwenkt das Regal auf oder zu. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (level instanceof ServerLevel sl) {
            BlockPos unten = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
            BlockState st = sl.getBlockState(unten);
            if (!st.is(this)) return InteractionResult.PASS;
            schwenken(sl, unten, st, !st.getValue(OPEN));
        }
        return InteractionResult.SUCCESS;
    }

    /** Setzt OPEN in beiden Hälften; pos und state gehören zur unteren. */
    public static void schwenken(ServerLevel level, BlockPos pos, BlockState state, boolean offen) {
        if (state.getValue(OPEN) == offen) return;
        level.setBlock(pos, state.setValue(OPEN, offen), Block.UPDATE_ALL);
        BlockState oben = level.getBlockState(pos.above());
        if (oben.is(state.getBlock())) level.setBlock(pos.above(), oben.setValue(OPEN, offen), Block.UPDATE_ALL);
        // Das schwere Regal knarzt beim Schwenken; beim Schließen etwas tiefer.
        level.playSound(null, pos.above(), B7Behelf.SND_REGAL_KNARZEN.get(), SoundSource.BLOCKS,
                0.7f, offen ? 0.8f : 0.7f);
        Laerm.emit(level, pos, 0.3, 10.0, 60);
    }
}
