/*
 * Wall-mounted valve wheel that toggles OFFEN in a timed two-phase turn. A server-side click goes
 * through useWithoutItem to drehen, which starts only when DREH is 0, sets phase 1 and schedules a
 * tick. That tick moves to phase 2, and the following tick flips OFFEN, resets DREH to 0 and
 * counts the turn in the shared counters. Each phase calls quietschen for the squeak and the noise
 * report, so a full turn takes two TAKT delays, 16 ticks. Placement, canSurvive and updateShape
 * keep the wheel attached to a sturdy wall face behind it.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Laerm;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Absperr-Rädchen an der Wand. Rechtsklick dreht es in zwei Takten um; danach
 * wechselt {@link #OFFEN}.
 */
public class AbsperrventilBlock extends HorizontalDirectionalBlock {
    /**
     * The default state sets this to true, so a freshly placed valve is open and its first turn
     * closes it.
     */
    public static final BooleanProperty OFFEN = BooleanProperty.create("offen");
    /** 0 = gerastet · 1+2 = Drehphasen, die geplanten Ticks schalten weiter. */
    public static final IntegerProperty DREH = IntegerProperty.create("dreh", 0, 2);
    /** Ticks je Drehphase. */
    public static final int TAKT = 8;

    /** Zähler, wie oft ein Ventil aufgedreht wurde. */
    public static final AtomicInteger AUFGEDREHT = new AtomicInteger();
    /** Zähler, wie oft ein Ventil zugedreht wurde. */
    public static final AtomicInteger ZUGEDREHT = new AtomicInteger();

    /**
     * Each shape hugs the block side opposite FACING, where the supporting wall is; for example N
     * reaches z = 16, the south side that canSurvive checks for a north-facing wheel.
     */
    private static final VoxelShape N = Block.box(4, 1, 7, 12, 15, 16);
    private static final VoxelShape S = Block.box(4, 1, 0, 12, 15, 9);
    private static final VoxelShape W = Block.box(7, 1, 4, 16, 15, 12);
    private static final VoxelShape O = Block.box(0, 1, 4, 9, 15, 12);

    public AbsperrventilBlock(BlockBehaviour.Properties p) {
        super(p);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH).setValue(OFFEN, true).setValue(DREH, 0));
    }

    @Override
    protected MapCodec<AbsperrventilBlock> codec() {
        return simpleCodec(AbsperrventilBlock::new);
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING, OFFEN, DREH);
    }

    @Override protected VoxelShape getShape(BlockState s, BlockGetter g, BlockPos pos, CollisionContext c) {
        return switch (s.getValue(FACING)) {
            case SOUTH -> S; case WEST -> W; case EAST -> O;
            default -> N;
        };
    }

    /** Begehbar — es ist ein Rädchen, kein Hindernis. */
    @Override protected VoxelShape getCollisionShape(BlockState s, BlockGetter g, BlockPos pos, CollisionContext c) {
        return Shapes.empty();
    }

    @Override public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Takes the first horizontal direction in the player's look order that yields a surviving
        // state, with FACING set to its opposite so the wheel faces the player; if none survives,
        // returning null cancels the placement.
        for (Direction d : ctx.getNearestLookingDirections()) {
            if (d.getAxis().isHorizontal()) {
                BlockState s = defaultBlockState().setValue(FACING, d.getOpposite());
                if (s.canSurvive(ctx.getLevel(), ctx.getClickedPos())) return s;
            }
        }
        return null;
    }

    @Override protected boolean canSurvive(BlockState s, LevelReader level, BlockPos pos) {
        // The wall is the neighbour behind the wheel, and the face it must offer is the one
        // pointing back at the wheel, towards FACING.
        BlockPos backPos = pos.relative(s.getValue(FACING).getOpposite());
        return level.getBlockState(backPos).isFaceSturdy(level, backPos, s.getValue(FACING));
    }

    @Override
    protected BlockState updateShape(BlockState s, LevelReader level,
            ScheduledTickAccess ticks, BlockPos pos,
            Direction dir, BlockPos neighborPos, BlockState neighborState, RandomSource r) {
        // Only a change on the wall side can take away the support; the wheel then becomes air
        // instead of floating.
        if (dir == s.getValue(FACING).getOpposite() && !s.canSurvive(level, pos)) return Blocks.AIR.defaultBlockState();
        return super.updateShape(s, level, ticks, pos, dir, neighborPos, neighborState, r);
    }

    @Override protected InteractionResult useWithoutItem(BlockState s, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        // The turn runs only on the server, while both sides return SUCCESS so the click is
        // consumed.
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            drehen(sl, pos, s, sp);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Beginnt einen Dreh, falls das Rädchen gerastet ist: erste Phase setzen, Tick planen,
     * quietschen und dem Spieler melden, in welche Richtung gedreht wird.
     */
    public static void drehen(ServerLevel level, BlockPos pos, BlockState s, ServerPlayer sp) {
        // A turn in progress (DREH 1 or 2) ignores further clicks, so repeated clicking cannot
        // stack scheduled ticks.
        if (s.getValue(DREH) != 0) return;
        level.setBlock(pos, s.setValue(DREH, 1), Block.UPDATE_CLIENTS);
        // Callers must pass the current state at pos, because the DREH check, the new state and
        // the target block of the scheduled tick all come from it.
        level.scheduleTick(pos, s.getBlock(), TAKT);
        quietschen(level, pos, 0);
        // The message reflects the state before the turn: an open valve reports that it is being
        // closed.
        sp.sendOverlayMessage(Component.translatable(
                s.getValue(OFFEN) ? "message.b7_behelf.ventil.zudrehen"
                                  : "message.b7_behelf.ventil.aufdrehen"));
    }

    @Override protected void tick(BlockState s, ServerLevel level, BlockPos pos, RandomSource r) {
        int drehphase = s.getValue(DREH);
        // A tick that arrives while the wheel is resting changes nothing.
        if (drehphase == 0) return;
        if (drehphase == 1) {    // zweite Drehphase
            level.setBlock(pos, s.setValue(DREH, 2), Block.UPDATE_CLIENTS);
            level.scheduleTick(pos, this, TAKT);
            quietschen(level, pos, 1);
            return;
        }
        // Phase 2 ends the turn: OFFEN flips and DREH returns to 0 in one setBlock, which lets
        // drehen start the next turn.
        boolean offen = !s.getValue(OFFEN);
        level.setBlock(pos, s.setValue(DREH, 0).setValue(OFFEN, offen), Block.UPDATE_CLIENTS);
        (offen ? AUFGEDREHT : ZUGEDREHT).incrementAndGet();
        // Opening plays the water sound louder and at a higher pitch than closing.
        level.playSound(null, pos, B7Behelf.SND_VENTIL_WASSER.get(), SoundSource.BLOCKS,
                offen ? 0.7f : 0.35f, offen ? 1.0f : 0.7f);
        // Spieler im Umkreis von 6 Blöcken erfahren das Ergebnis.
        for (ServerPlayer sp : level.players()) {
            // The squared distance to the block centre is compared with 36, i.e. 6 blocks; a
            // player exactly 6 blocks away gets no message.
            if (sp.distanceToSqr(Vec3.atCenterOf(pos)) < 36)
                sp.sendOverlayMessage(Component.translatable(
                        offen ? "message.b7_behelf.ventil.auf" : "message.b7_behelf.ventil.zu"));
        }
    }

    private static void quietschen(ServerLevel level, BlockPos pos, int takt) {
        // The pitch rises with the phase: 0.95 for the first squeak and 1.01 for the second.
        level.playSound(null, pos, B7Behelf.SND_VENTIL_DREHEN.get(), SoundSource.BLOCKS,
                0.6f, 0.95f + 0.06f * takt);
        // Each phase also reports noise through Laerm.emit with the same fixed arguments.
        Laerm.emit(level, pos, 0.25, 8, 20);
    }
}
