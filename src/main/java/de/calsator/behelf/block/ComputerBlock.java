/*
 * Drives a small computer block that, once started by a player while powered, reads out up to four
 * lines for the inserted plate to players within eight blocks. A use calls starten, which sets
 * LAUF to 1 and schedules the first tick. Each tick sends one line, raises LAUF and schedules the
 * next tick with a delay from PAUSE. The run stops at step 5, on an empty slot or on lost power,
 * which resets LAUF to 0. Power comes from AnrufbeantworterBlock.strom and is checked on use and
 * on every scheduled tick; random ticks only mirror it into STROM. The static counters are shared
 * by all computer blocks on the server.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Alarm;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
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

public class ComputerBlock extends HorizontalDirectionalBlock {
    /**
     * Holds the power seen at the last check and is rewritten by random ticks, uses and the end of
     * a run; tick and useWithoutItem ask AnrufbeantworterBlock.strom directly and do not rely on
     * this value.
     */
    public static final BooleanProperty STROM = BooleanProperty.create("strom");
    /** 0 = steht, sonst der aktuelle Schritt des Vortrags. */
    public static final IntegerProperty LAUF = IntegerProperty.create("lauf", 0, 5);
    /** Welche Platte eingelegt ist; LEER = keine. */
    public static final IntegerProperty POST =
            IntegerProperty.create("post", 0, 12);

    /**
     * Highest value of POST and the default, so a freshly placed computer has no plate.
     */
    public static final int LEER = 12;
    public static final int ZUHOERER = 8;

    /**
     * Delay in game ticks before each step, indexed by the step about to run: starten waits
     * PAUSE[1] = 50 before step 1, and step n waits PAUSE[n+1] before step n+1, so a full run
     * takes 50+30+64+64+50 = 258 ticks; index 0 is never read.
     */
    private static final int[] PAUSE = {0, 50, 30, 64, 64, 50};

    /**
     * Static atomics count across every computer block in every level: starts, spoken lines, and
     * uses without power.
     */
    public static final AtomicInteger GESTARTET = new AtomicInteger();
    public static final AtomicInteger ZEILEN = new AtomicInteger();
    public static final AtomicInteger TOT = new AtomicInteger();
    /** Wie oft ein Code tatsächlich aus dem Lautsprecher klang. */
    public static final AtomicInteger CODES = new AtomicInteger();

    /**
     * Outline in pixel units from 0 to 16, picked in getShape by facing axis: Z for north/south, X
     * for east/west.
     */
    private static final VoxelShape Z = Block.box(3, 0, 2, 13, 8, 13);
    private static final VoxelShape X = Block.box(3, 0, 3, 14, 8, 13);

    public ComputerBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH).setValue(STROM, false)
                .setValue(LAUF, 0).setValue(POST, LEER));
    }

    @Override
    protected MapCodec<ComputerBlock> codec() {
        return simpleCodec(ComputerBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, STROM, LAUF, POST);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
                                  CollisionContext context) {
        return state.getValue(FACING).getAxis() == Direction.Axis.X ? X : Z;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front turns toward the placing player by taking the opposite of the player's looking
        // direction; returning null when the block below is air makes the placement fail.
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
        // Only the face below gives support, so the check runs only when that neighbour changes;
        // turning into air removes the computer once its floor is gone.
        if (side == Direction.DOWN && !state.canSurvive(level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, level, ticks, pos, side, neighbor, neighborState, random);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        // Random ticks stay on so that STROM is refreshed even while the computer is idle and no
        // scheduled tick is pending.
        return true;
    }

    /**
     * Gleicht die STROM-Eigenschaft an den aktuellen Strom an; ein laufender
     * Vortrag wird erst beim nächsten geplanten Tick beendet.
     */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos,
                              RandomSource random) {
        boolean strom = AnrufbeantworterBlock.strom(level, pos);
        // Writes only on a change and with UPDATE_CLIENTS, so idle blocks cause no neighbour
        // updates, and LAUF is left untouched.
        if (strom != state.getValue(STROM)) {
            level.setBlock(pos, state.setValue(STROM, strom), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // All logic runs on the server; the client side also returns SUCCESS, but without acting.
        if (level instanceof ServerLevel serverLevel
                && player instanceof ServerPlayer serverPlayer) {
            if (!AnrufbeantworterBlock.strom(serverLevel, pos)) {
                // Without power, a running or still-marked computer is reset at once instead of at
                // its next scheduled tick; an idle, unpowered one is not rewritten.
                if (state.getValue(STROM) || state.getValue(LAUF) > 0) {
                    serverLevel.setBlock(pos,
                            state.setValue(STROM, false).setValue(LAUF, 0),
                            Block.UPDATE_ALL);
                }
                serverPlayer.sendOverlayMessage(Component.translatable("message.b7_behelf.pc.tot"));
                TOT.incrementAndGet();
            } else if (state.getValue(LAUF) > 0) {
                // A use while LAUF > 0 only reports the running state, so a use never starts a
                // second tick chain on a running block.
                serverPlayer.sendOverlayMessage(Component.translatable("message.b7_behelf.pc.laeuft"));
            } else {
                starten(serverLevel, pos, state.setValue(STROM, true));
                serverPlayer.sendOverlayMessage(Component.translatable("message.b7_behelf.pc.start"));
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The given state is stored with LAUF 1, so callers pass the state they want kept, for example
     * with STROM set; the first line appears only when tick runs step 1, PAUSE[1] = 50 ticks
     * later.
     */
    public static void starten(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state.setValue(LAUF, 1), Block.UPDATE_ALL);
        level.playSound(null, pos, B7Behelf.SND_PC_START.get(), SoundSource.BLOCKS,
                0.7F, 1.0F);
        level.scheduleTick(pos, state.getBlock(), PAUSE[1]);
        GESTARTET.incrementAndGet();
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int lauf = state.getValue(LAUF);
        // A pending tick can still arrive after an unpowered use reset the run; LAUF 0 then makes
        // it do nothing.
        if (lauf == 0) return;
        int post = state.getValue(POST);
        boolean stromEin = AnrufbeantworterBlock.strom(level, pos);

        // Ends the run on an empty slot, after step 4's line (LAUF 5) or without power, and stores
        // the fresh power value. Only a powered computer says a closing line: "leer" if the slot
        // was empty at step 1, otherwise "ende", including when the plate was taken out during the
        // run.
        if (post == LEER || lauf == 5 || !stromEin) {
            level.setBlock(pos, state.setValue(LAUF, 0).setValue(STROM, stromEin),
                    Block.UPDATE_ALL);
            if (stromEin) {
                sagen(level, pos, Component.translatable(
                        post == LEER && lauf == 1 ? "message.b7_behelf.pc.leer"
                                : "message.b7_behelf.pc.ende"));
            }
            return;
        }

        MutableComponent text;
        if (lauf == 1) {
            // Step n reads key p<POST>.<n-1>: with POST 3 the steps read p3.0, p3.1, p3.2 (or a
            // code) and p3.3, and then step 5 says "ende".
            text = Component.translatable("message.b7_behelf.pc.p" + post + ".0");
        } else {
            // Im dritten Schritt wird statt der Zeile ein Code aus der Nähe vorgelesen, falls es einen gibt.
            String code = lauf == 3 ? Alarm.codeInDerNaehe(level, pos) : null;
            text = code != null
                    ? Component.translatable("message.b7_behelf.pc.code", code)
                    : Component.translatable("message.b7_behelf.pc.p" + post + "." + (lauf - 1));

            if (code != null) CODES.incrementAndGet();
            // Key tones go with every line after the first, and the pitch follows the step: step 2
            // gives 1.05, step 3 gives 0.95, step 4 gives 1.00.
            level.playSound(null, pos, B7Behelf.SND_PC_TASTEN.get(), SoundSource.BLOCKS,
                    0.5F, 0.95F + 0.05F * (lauf % 3));
        }
        sagen(level, pos, text);
        // Code lines are counted here too, so CODES never exceeds ZEILEN.
        ZEILEN.incrementAndGet();

        // Only LAUF changes, so UPDATE_CLIENTS is enough; lauf + 1 stays within 2..5 because step
        // 5 returned above.
        level.setBlock(pos, state.setValue(LAUF, lauf + 1), Block.UPDATE_CLIENTS);
        level.scheduleTick(pos, state.getBlock(), PAUSE[lauf + 1]);
    }

    /** Schickt die Zeile an alle Spieler im Umkreis von acht Blöcken. */
    private static void sagen(ServerLevel level, BlockPos pos, Component text) {
        // The line is copied before it is styled, so the passed component keeps its own style; the
        // prefix is dark grey and the line is grey.
        Component msg = Component.translatable("message.b7_behelf.pc.geraet")
                .withStyle(ChatFormatting.DARK_GRAY).append(" ")
                .append(text.copy().withStyle(ChatFormatting.GRAY));
        Vec3 quelle = Vec3.atCenterOf(pos);
        for (ServerPlayer p : level.players()) {
            // 64 is the squared distance to the block centre, so only players in this level closer
            // than eight blocks receive the line.
            if (p.distanceToSqr(quelle) < 64) p.sendSystemMessage(msg);
        }
    }
}
