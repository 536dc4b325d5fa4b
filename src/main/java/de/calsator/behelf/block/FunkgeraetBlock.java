/*
 * Drives a radio block that, once used while powered, makes noise and then relays a channel's
 * message line by line to players within eight blocks. suchen sets LAUF to 1, plays static, calls
 * Laerm.emit and schedules the first tick. Each tick sends the next line, raises LAUF and
 * schedules the following tick with a delay from PAUSE. The run stops at step 5, on channel
 * RAUSCHEN or on lost power, which sets LAUF back to 0. Power comes from
 * AnrufbeantworterBlock.strom on use and on each tick, while random ticks only copy it into STROM.
 * The counters are static and shared by every radio block.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Laerm;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.ChatFormatting;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FunkgeraetBlock extends HorizontalDirectionalBlock {
    /**
     * Holds the power seen at the last check; tick and useWithoutItem ask
     * AnrufbeantworterBlock.strom directly instead of reading this value.
     */
    public static final BooleanProperty STROM = BooleanProperty.create("strom");
    /** 0 = steht, sonst der aktuelle Schritt des Funkspruchs. */
    public static final IntegerProperty LAUF = IntegerProperty.create("lauf", 0, 5);
    /** Welchen Funkspruch das Gerät gerade überträgt; RAUSCHEN = keinen. */
    public static final IntegerProperty KANAL =
            IntegerProperty.create("kanal", 0, 12);

    /**
     * Highest KANAL value and the default, so a freshly placed radio carries no message.
     */
    public static final int RAUSCHEN = 12;
    public static final int ZUHOERER = 8;

    /**
     * Delay in game ticks before each step, indexed by the step about to run: 44 before step 1,
     * then 34, 72, 72 and 60, so a full run takes 282 ticks; index 0 is never read.
     */
    private static final int[] PAUSE = {0, 44, 34, 72, 72, 60};

    /**
     * Static atomics count across all radio blocks: searches started, lines sent, and uses without
     * power.
     */
    public static final AtomicInteger GESUCHT = new AtomicInteger();
    public static final AtomicInteger ZEILEN = new AtomicInteger();
    public static final AtomicInteger TOT = new AtomicInteger();

    /**
     * Outline in pixel units from 0 to 16, picked by facing axis in getShape.
     */
    private static final VoxelShape Z = Block.box(3, 0, 5, 13, 5, 12);
    private static final VoxelShape X = Block.box(4, 0, 3, 11, 5, 13);

    public FunkgeraetBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH).setValue(STROM, false)
                .setValue(LAUF, 0).setValue(KANAL, RAUSCHEN));
    }

    @Override
    protected MapCodec<FunkgeraetBlock> codec() {
        return simpleCodec(FunkgeraetBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, STROM, LAUF, KANAL);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
                                  CollisionContext context) {
        return state.getValue(FACING).getAxis() == Direction.Axis.X ? X : Z;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Faces the placing player; returning null when the block below is air makes the placement
        // fail.
        BlockState state = defaultBlockState().setValue(FACING,
                ctx.getHorizontalDirection().getOpposite());
        return state.canSurvive(ctx.getLevel(), ctx.getClickedPos()) ? state : null;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return !level.getBlockState(pos.below()).isAir();
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                     BlockPos pos, Direction side, BlockPos neighbor,
                                     BlockState neighborState, RandomSource random) {
        // Only the face below gives support, so the radio becomes air when that neighbour leaves
        // it unsupported.
        if (side == Direction.DOWN && !state.canSurvive(level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, level, ticks, pos, side, neighbor, neighborState, random);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        // Random ticks keep STROM up to date while no run is scheduled.
        return true;
    }

    /**
     * Gleicht die STROM-Eigenschaft an den aktuellen Strom an; ein laufender
     * Funkspruch wird erst beim nächsten geplanten Tick beendet.
     */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos,
                              RandomSource random) {
        boolean strom = AnrufbeantworterBlock.strom(level, pos);
        // Writes only on a change and only to clients, leaving LAUF untouched.
        if (strom != state.getValue(STROM)) {
            level.setBlock(pos, state.setValue(STROM, strom), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel serverLevel
                && player instanceof ServerPlayer serverPlayer) {
            if (!AnrufbeantworterBlock.strom(serverLevel, pos)) {
                // Without power, a running or still-marked radio is reset at once rather than at
                // its next tick.
                if (state.getValue(STROM) || state.getValue(LAUF) > 0) {
                    serverLevel.setBlock(pos,
                            state.setValue(STROM, false).setValue(LAUF, 0),
                            Block.UPDATE_ALL);
                }
                serverPlayer.sendOverlayMessage(Component.translatable("message.b7_behelf.funk.tot"));
                TOT.incrementAndGet();
            } else if (state.getValue(LAUF) > 0) {
                serverPlayer.sendOverlayMessage(Component.translatable("message.b7_behelf.funk.laeuft"));
            } else {
                suchen(serverLevel, pos, state.setValue(STROM, true));
                serverPlayer.sendOverlayMessage(Component.translatable("message.b7_behelf.funk.suchen"));
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Startet die Suche: Rauschen und Lärm, dann plant es den ersten Tick,
     * mit dem der Funkspruch beginnt.
     */
    public static void suchen(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state.setValue(LAUF, 1), Block.UPDATE_ALL);
        level.playSound(null, pos, B7Behelf.SND_FUNK_RAUSCHEN.get(), SoundSource.BLOCKS,
                0.9F, 1.0F);
        Laerm.emit(level, pos, 0.5, 12.0, PAUSE[1] + 20);
        level.scheduleTick(pos, state.getBlock(), PAUSE[1]);
        GESUCHT.incrementAndGet();
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int lauf = state.getValue(LAUF);
        // A tick that was scheduled before an unpowered use reset the run finds LAUF 0 and does
        // nothing.
        if (lauf == 0) return;
        int kanal = state.getValue(KANAL);
        boolean stromEin = AnrufbeantworterBlock.strom(level, pos);

        // Unlike the computer, a powered radio on channel RAUSCHEN plays static and says
        // "rauschen" at any step, not only at step 1; other endings say "ende", and without power
        // the reset is silent.
        if (kanal == RAUSCHEN || lauf == 5 || !stromEin) {
            level.setBlock(pos, state.setValue(LAUF, 0).setValue(STROM, stromEin),
                    Block.UPDATE_ALL);
            if (stromEin) {
                level.playSound(null, pos, B7Behelf.SND_FUNK_RAUSCHEN.get(),
                        SoundSource.BLOCKS, 0.5F, 1.1F);
                sagen(level, pos, Component.translatable(
                        kanal == RAUSCHEN ? "message.b7_behelf.funk.rauschen"
                                : "message.b7_behelf.funk.ende"));
            }
            return;
        }

        if (lauf == 1) {
            // The opening line goes out plain, with no voice sound and no Laerm.emit.
            sagen(level, pos, Component.translatable("message.b7_behelf.funk.k" + kanal + ".0"));
        } else {
            // Die Tonhöhe der Stimme hängt vom Kanal ab.
            level.playSound(null, pos, B7Behelf.SND_FUNK_STIMME.get(),
                    SoundSource.BLOCKS, 0.75F, 0.94F + 0.04F * (kanal % 4));
            // Lines after the first are italic and follow the voice sound, whose pitch 0.94 +
            // 0.04·(KANAL % 4) gives 0.94 for channels 0, 4 and 8 and 1.06 for channel 3.
            sagen(level, pos, Component.translatable("message.b7_behelf.funk.k" + kanal + "." + (lauf - 1))
                    .withStyle(ChatFormatting.ITALIC));
            // Uses the pause that has just ended, not the next one: step 2 passes 34 + 10 = 44,
            // and steps 3 and 4 pass 72 + 10 = 82.
            Laerm.emit(level, pos, 0.4, 12.0, PAUSE[lauf] + 10);
        }
        ZEILEN.incrementAndGet();

        // Only LAUF changes here, and lauf + 1 stays within 2..5 because step 5 returned above.
        level.setBlock(pos, state.setValue(LAUF, lauf + 1), Block.UPDATE_CLIENTS);
        level.scheduleTick(pos, state.getBlock(), PAUSE[lauf + 1]);
    }

    /** Schickt die Zeile an alle Spieler im Umkreis von acht Blöcken. */
    private static void sagen(ServerLevel level, BlockPos pos, Component text) {
        // The line is styled on a copy, so the passed component keeps its italic or plain style
        // underneath the grey.
        Component msg = Component.translatable("message.b7_behelf.funk.geraet")
                .withStyle(ChatFormatting.DARK_GRAY).append(" ")
                .append(text.copy().withStyle(ChatFormatting.GRAY));
        Vec3 quelle = Vec3.atCenterOf(pos);
        for (ServerPlayer p : level.players()) {
            // 64 is eight blocks squared, measured from the block centre, and only players in this
            // level are checked.
            if (p.distanceToSqr(quelle) < 64) p.sendSystemMessage(msg);
        }
    }
}
