package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Alarm;
import de.calsator.behelf.server.Laerm;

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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Ein Anrufbeantworter mit Band ({@link #BAND}) und Stromabhängigkeit:
 * <ul>
 *   <li>Der Stromzustand wird per Zufallstick mit der Versorgung abgeglichen.</li>
 *   <li>Rechtsklick mit Strom und ohne ein bereits laufendes Band spielt ab: Ansage, dann die
 *       Zeilen der gespeicherten Nachricht nacheinander als Chatnachricht.</li>
 *   <li>Ohne Strom hält das Band an; es ertönt nur der Tastenton und ein Hinweis.</li>
 * </ul>
 */
public class AnrufbeantworterBlock extends HorizontalDirectionalBlock {

    /**
     * Ob eine neue Nachricht vorliegt; wird nach dem Abspielen zurückgesetzt.
     */
    public static final BooleanProperty NACHRICHT = BooleanProperty.create("nachricht");
    /**
     * Ob das Gerät zuletzt Strom hatte; wird per Zufallstick und beim Bedienen nachgeführt.
     */
    public static final BooleanProperty STROM = BooleanProperty.create("strom");
    /**
     * Die Abspielstufe: 0 steht still, 1 bis 3 spielen die Zeilen ab, 4 beendet das Band.
     */
    public static final IntegerProperty BAND = IntegerProperty.create("band", 0, 4);
    /**
     * Welche Nachricht auf dem Band liegt; {@link #LEER} steht für ein leeres Band.
     */
    public static final IntegerProperty STUECK = IntegerProperty.create("stueck", 0, 16);
    /**
     * Der Wert von {@link #STUECK} für ein leeres Band.
     */
    public static final int LEER = 16;
    public static final int ZUHOERER = 8;
    /**
     * Pausen bis zur jeweils nächsten Bandstufe (in Ticks).
     */
    private static final int[] PAUSE = {0, 26, 46, 70, 64};
    /**
     * Wie oft abgespielt wurde.
     */
    public static final AtomicInteger ABGESPIELT = new AtomicInteger();
    /**
     * Wie viele Zeilen insgesamt gesprochen wurden.
     */
    public static final AtomicInteger ZEILEN = new AtomicInteger();
    /**
     * Wie oft das Gerät ohne Strom bedient wurde.
     */
    public static final AtomicInteger TOT = new AtomicInteger();
    /**
     * Testschalter: erzwingt Strom, unabhängig vom Stromnetz.
     */
    public static volatile boolean TEST_STROM = false;

    /**
     * Used when FACING lies on the Z axis: 8 pixels wide in x (4 to 12), 6 deep in z (5 to 11) and
     * 2.5 high. X is the same box turned a quarter.
     */
    private static final VoxelShape Z = Block.box(4.0, 0.0, 5.0, 12.0, 2.5, 11.0);
    private static final VoxelShape X = Block.box(5.0, 0.0, 4.0, 11.0, 2.5, 12.0);

    public AnrufbeantworterBlock(final BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(NACHRICHT, false)
                .setValue(STROM, false)
                .setValue(BAND, 0)
                .setValue(STUECK, LEER));
    }

    @Override
    protected MapCodec<AnrufbeantworterBlock> codec() {
        return simpleCodec(AnrufbeantworterBlock::new);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, NACHRICHT, STROM, BAND, STUECK);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected VoxelShape getShape(final BlockState state, final BlockGetter world, final BlockPos pos,
                                  final CollisionContext context) {
        // North and south share the Z shape and east and west the X shape, so only the axis of
        // FACING matters.
        return state.getValue(FACING).getAxis() == Direction.Axis.X ? X : Z;
    }

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext ctx) {
        final BlockState s = defaultBlockState()
                .setValue(FACING, ctx.getHorizontalDirection().getOpposite());
        // Returning null cancels the placement when there is nothing below.
        return s.canSurvive(ctx.getLevel(), ctx.getClickedPos()) ? s : null;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected boolean canSurvive(final BlockState state, final LevelReader level, final BlockPos pos) {
        // Any non-air block below is enough; it need not be solid.
        return !level.getBlockState(pos.below()).isAir();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected BlockState updateShape(final BlockState state, final LevelReader level,
                                     final ScheduledTickAccess ticks, final BlockPos pos,
                                     final Direction dir, final BlockPos neighborPos,
                                     final BlockState neighbor, final RandomSource random) {
        // Only a change below can remove the block; it is then replaced by air.
        return dir == Direction.DOWN && !state.canSurvive(level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, level, ticks, pos, dir, neighborPos, neighbor, random);
    }

    /**
     * Hängt das Gerät gerade im Stromnetz?
     */
    public static boolean strom(final ServerLevel level, final BlockPos pos) {
        // TEST_STROM alone is enough; otherwise all three conditions must hold.
        return TEST_STROM || (Alarm.STROMNETZ && Alarm.versorgt(level, pos) && !Alarm.dunkel(level, pos));
    }

    @Override
    @SuppressWarnings("deprecation")
    protected boolean isRandomlyTicking(final BlockState state) {
        // Always ticks randomly, so STROM catches up with the supply even while the device is
        // idle.
        return true;
    }

    /**
     * Gleicht {@link #STROM} mit der tatsächlichen Versorgung ab.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void randomTick(final BlockState state, final ServerLevel level, final BlockPos pos,
                              final RandomSource random) {
        final boolean strom = strom(level, pos);
        if (strom != state.getValue(STROM)) {
            // Written only on change, with UPDATE_CLIENTS, so neighbours are not updated.
            level.setBlock(pos, state.setValue(STROM, strom), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected InteractionResult useWithoutItem(final BlockState state, final Level world, final BlockPos pos,
                                               final Player player, final BlockHitResult hit) {
        // The client only confirms the click; all state changes and messages happen on the server.
        if (!(world instanceof final ServerLevel level) || !(player instanceof final ServerPlayer p)) {
            return InteractionResult.SUCCESS;
        }
        // Checks the live supply, not the stored STROM value.
        if (!strom(level, pos)) {
            // Ohne Strom: laufendes Band anhalten, nur der Tastenton
            if (state.getValue(STROM) || state.getValue(BAND) > 0) {
                // Resetting BAND to 0 makes any tick still pending return at once, so the tape
                // stops mid-message.
                level.setBlock(pos, state.setValue(STROM, false).setValue(BAND, 0), Block.UPDATE_ALL);
            }
            level.playSound(null, pos, B7Behelf.SND_AB_TASTE.get(), SoundSource.BLOCKS, 0.5F, 0.8F);
            p.sendOverlayMessage(Component.translatable("message.b7_behelf.ab.tot"));
            TOT.incrementAndGet();
            return InteractionResult.SUCCESS;
        }
        // A second start would schedule a second tick chain on top of the running one.
        if (state.getValue(BAND) > 0) {
            p.sendOverlayMessage(Component.translatable("message.b7_behelf.ab.laeuft"));
            return InteractionResult.SUCCESS;
        }
        // STROM is set to true because the supply was just confirmed.
        abspielen(level, pos, state.setValue(STROM, true));
        return InteractionResult.SUCCESS;
    }

    /**
     * Startet das Band mit der Ansage und plant die weiteren Zeilen per Tick ein.
     *
     * @param level der Server
     * @param pos   die Position
     * @param state der aktuelle Block-State
     */
    public static void abspielen(final ServerLevel level, final BlockPos pos, final BlockState state) {
        // BAND must be 1 before the tick runs; a tick at BAND 0 does nothing.
        level.setBlock(pos, state.setValue(BAND, 1), Block.UPDATE_ALL);
        level.playSound(null, pos, B7Behelf.SND_AB_TASTE.get(), SoundSource.BLOCKS, 0.6F, 1.0F);
        // Empty tape gives the "leer" announcement, otherwise NACHRICHT picks "neu" or "alt".
        sagen(level, pos, Component.translatable(state.getValue(STUECK) == LEER ? "message.b7_behelf.ab.leer"
                : state.getValue(NACHRICHT) ? "message.b7_behelf.ab.neu" : "message.b7_behelf.ab.alt"));
        level.scheduleTick(pos, state.getBlock(), PAUSE[1]);
        ABGESPIELT.incrementAndGet();
    }

    /**
     * Eine Bandstufe: spricht die nächste Zeile der Nachricht. Ist das Band leer, zu Ende oder
     * fehlt der Strom, hält es an und piept.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void tick(final BlockState state, final ServerLevel level, final BlockPos pos,
                        final RandomSource random) {
        final int band = state.getValue(BAND);
        // BAND 0 means stopped or interrupted; a stale scheduled tick is ignored.
        if (band == 0) {
            return;
        }
        final int stueck = state.getValue(STUECK);
        // An empty tape stops at the first tick after the announcement, before any line.
        if (stueck == LEER || band == 4 || !strom(level, pos)) {
            // Band leer, zu Ende gespielt oder ohne Strom: anhalten und die Nachricht als gehört markieren
            level.setBlock(pos, state.setValue(BAND, 0).setValue(NACHRICHT, false).setValue(STROM, strom(level, pos)),
                    Block.UPDATE_ALL);
            level.playSound(null, pos, B7Behelf.SND_AB_PIEP.get(), SoundSource.BLOCKS,
                    0.6F, stueck == LEER ? 1.2F : 1.0F);
            // The "ende" line only follows a full run, not an empty tape or a power loss.
            if (stueck != LEER && band == 4) {
                sagen(level, pos, Component.translatable("message.b7_behelf.ab.ende"));
            }
            return;
        }
        if (band == 1) {
            // Erst der Piep, dann die erste Zeile
            level.playSound(null, pos, B7Behelf.SND_AB_PIEP.get(), SoundSource.BLOCKS, 0.7F, 1.0F);
            sagen(level, pos, Component.translatable("message.b7_behelf.ab.n" + stueck + ".0"));
        } else {
            // Pitch is 0.95, 1.0 or 1.05 for STUECK % 3 = 0, 1, 2; STUECK 4 gives 1.0.
            level.playSound(null, pos, B7Behelf.SND_AB_STIMME.get(), SoundSource.BLOCKS,
                    0.55F, 0.95F + 0.1F * (stueck % 3) / 2.0F);
            // Die Stimme ist in der Umgebung zu hören
            sagen(level, pos, Component.translatable("message.b7_behelf.ab.n" + stueck + "." + (band - 1))
                    .withStyle(ChatFormatting.ITALIC));
            // Only the spoken lines of stages 2 and 3 emit noise, not the first line.
            Laerm.emit(level, pos, 0.25, 8.0, 60);
        }
        // A full run counts three lines.
        ZEILEN.incrementAndGet();
        level.setBlock(pos, state.setValue(BAND, band + 1), Block.UPDATE_CLIENTS);
        // Waits PAUSE of the stage just played: the press plus 26, 26, 46 and 70 ticks puts the
        // end at 168 ticks.
        level.scheduleTick(pos, state.getBlock(), PAUSE[band]);
    }

    /**
     * Reichweite in Blöcken, in der Spieler die Ausgabe des Geräts im Chat erhalten.
     */
    private static final double DISTANZ = 8.0;

    /**
     * Sends the prefixed line to every nearby player in this level as a chat message.
     */
    private static void sagen(final ServerLevel level, final BlockPos pos, final Component nachricht) {
        final MutableComponent meldung = Component.translatable("message.b7_behelf.ab.geraet")
                .withStyle(ChatFormatting.DARK_GRAY)
                .append(" ")
                .append(nachricht.copy().withStyle(ChatFormatting.GRAY));
        final Vec3 mitte = Vec3.atCenterOf(pos);
        for (final ServerPlayer spieler : level.players()) {
            // Squared distance from the block centre, strictly below 8 blocks; a player exactly
            // 8.0 away gets nothing.
            if (spieler.distanceToSqr(mitte) < DISTANZ * DISTANZ) {
                spieler.sendSystemMessage(meldung);
            }
        }
    }
}
