/*
 * Implements a wind-up music box block driven by scheduled server ticks. Using it sets LAEUFT and
 * resets TAKT, and the first tick follows after AUFZIEH_TICKS; each tick then plays one phrase,
 * advances TAKT and schedules the next one PHRASE_TICKS later. The tick that finds TAKT at PHRASEN
 * stops the box, clears FACH and, if FACH was set, drops loot from the block's front and tells
 * nearby players. The box needs a non-air block beneath it and turns into air when that goes. The
 * static counters are shared by all instances.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Laerm;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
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
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Die Spieluhr: aufgezogen spielt sie acht Phrasen und öffnet danach, falls
 * {@link #FACH} gesetzt ist, ihr Fach mit Beute.
 */
public class SpieluhrBlock extends HorizontalDirectionalBlock {

    /** Ob die Uhr gerade spielt. */
    public static final BooleanProperty LAEUFT = BooleanProperty.create("laeuft");

    /** Zähler der gespielten Phrasen. */
    public static final IntegerProperty TAKT = IntegerProperty.create("takt", 0, 8);

    /** Ob nach der letzten Phrase das Fach aufspringt. */
    public static final BooleanProperty FACH = BooleanProperty.create("fach");

    /**
     * With the 24-tick wind-up, phrases sound 24, 104, and so on up to 584 ticks after winding,
     * and the closing tick comes at 664 ticks, about 33 seconds at 20 ticks per second.
     */
    public static final int PHRASEN = 8;
    public static final int PHRASE_TICKS = 80; // vier Sekunden zwischen den Phrasen
    public static final int AUFZIEH_TICKS = 24; // 1,2 Sekunden bis zur ersten Phrase

    /** Welche der drei Glocken je Phrase klingt. */
    private static final int[] FOLGE = {0, 1, 0, 2, 0, 1, 0, 2};

    /**
     * Rolled in fachOeffnen with the chest parameter set, which supplies the origin position the
     * table can use.
     */
    public static final ResourceKey<LootTable> FACH_BEUTE =
            ResourceKey.create(Registries.LOOT_TABLE, B7Behelf.id("gameplay/spieluhr_fach"));

    // Zähler für Auswertungen.
    public static final AtomicInteger AUFGEZOGEN = new AtomicInteger();
    /**
     * Static and atomic, these counters add up across all music boxes and are never reset in this
     * class.
     */
    public static final AtomicInteger PHRASEN_GESPIELT = new AtomicInteger();
    public static final AtomicInteger FAECHER = new AtomicInteger();

    /**
     * A footprint 7 by 5 pixels wide and five pixels high; SHAPE_Z serves north and south, and
     * SHAPE_X is the same box turned a quarter for east and west.
     */
    private static final VoxelShape SHAPE_Z =
            Block.box(4.5, 0.0, 5.5, 11.5, 5.0, 10.5);
    private static final VoxelShape SHAPE_X =
            Block.box(5.5, 0.0, 4.5, 10.5, 5.0, 11.5);

    public SpieluhrBlock(BlockBehaviour.Properties eigenschaften) {
        super(eigenschaften);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(LAEUFT, false)
                .setValue(TAKT, 0)
                .setValue(FACH, false));
    }

    @Override
    protected MapCodec<SpieluhrBlock> codec() {
        return simpleCodec(SpieluhrBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> baukasten) {
        baukasten.add(FACING, LAEUFT, TAKT, FACH);
    }

    @Override
    protected VoxelShape getShape(BlockState zustand, BlockGetter welt, BlockPos stelle, CollisionContext kontext) {
        return zustand.getValue(FACING).getAxis() == Direction.Axis.X ? SHAPE_X : SHAPE_Z;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext kontext) {
        // The box faces the placing player; returning null cancels the placement when there is
        // only air below.
        BlockState zustand = defaultBlockState()
                .setValue(FACING, kontext.getHorizontalDirection().getOpposite());
        return zustand.canSurvive(kontext.getLevel(), kontext.getClickedPos()) ? zustand : null;
    }

    /** Die Uhr braucht einen Block darunter. */
    @Override
    protected boolean canSurvive(BlockState zustand, LevelReader welt, BlockPos stelle) {
        // Any non-air block counts, including non-solid ones.
        return !welt.getBlockState(stelle.below()).isAir();
    }

    @Override
    protected BlockState updateShape(BlockState zustand, LevelReader welt, ScheduledTickAccess zugang, BlockPos stelle, Direction richtung, BlockPos nachbar, BlockState nachbarZustand, RandomSource zufall) {
        // Only a change below is checked; returning air removes the box once its support is gone.
        return richtung == Direction.DOWN && !zustand.canSurvive(welt, stelle)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(zustand, welt, zugang, stelle, richtung, nachbar, nachbarZustand, zufall);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState zustand, Level welt, BlockPos stelle,
                                               Player spieler, BlockHitResult treffer) {
        // State changes happen only on the server; the client just reports success.
        if (welt instanceof ServerLevel sWelt && spieler instanceof ServerPlayer sSpieler) {
            // A running box refuses to be wound again, so TAKT cannot be reset in the middle of a
            // tune.
            if (zustand.getValue(LAEUFT)) {
                sSpieler.sendOverlayMessage(Component.translatable("message.b7_behelf.spieluhr.laeuft"));
            } else {
                aufziehen(sWelt, stelle, zustand);
                sSpieler.sendOverlayMessage(Component.translatable("message.b7_behelf.spieluhr.aufgezogen"));
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The caller must pass the current state at stelle, because it is written back with only
     * LAEUFT and TAKT changed; the tick is scheduled for that state's block.
     */
    public static void aufziehen(ServerLevel welt, BlockPos stelle, BlockState zustand) {
        // UPDATE_ALL updates neighbours and sends the change to clients. FACH keeps its value.
        welt.setBlock(stelle, zustand.setValue(LAEUFT, true).setValue(TAKT, 0), Block.UPDATE_ALL);
        welt.playSound(null, stelle, B7Behelf.SND_SPIELUHR_AUFZIEHEN.get(),
                SoundSource.BLOCKS, 0.7F, 1.0F);
        welt.scheduleTick(stelle, zustand.getBlock(), AUFZIEH_TICKS);
        AUFGEZOGEN.incrementAndGet();
    }

    @Override
    protected void tick(BlockState zustand, ServerLevel welt, BlockPos stelle, RandomSource zufall) {
        // A tick that reaches a box that is no longer running does nothing.
        if (!zustand.getValue(LAEUFT)) return;
        int takt = zustand.getValue(TAKT);

        if (takt >= PHRASEN) {
            // Alle Phrasen gespielt: Uhr zurücksetzen und gegebenenfalls das Fach öffnen.
            boolean mitFach = zustand.getValue(FACH);
            // FACH is cleared here, so the compartment opens once each time FACH is set.
            welt.setBlock(stelle,
                    zustand.setValue(LAEUFT, false).setValue(TAKT, 0).setValue(FACH, false), Block.UPDATE_ALL);
            // The closing sound is louder and lower with a compartment: volume 0.8 at pitch 1.0,
            // otherwise 0.5 at pitch 1.3.
            welt.playSound(null, stelle, B7Behelf.SND_SPIELUHR_FACH.get(),
                    SoundSource.BLOCKS, mitFach ? 0.8F : 0.5F, mitFach ? 1.0F : 1.3F);
            if (mitFach) fachOeffnen(welt, stelle, zustand);
            return;
        }

        // FOLGE picks the first bell on every even phrase and alternates the second and third on
        // the odd ones; phrase 3, for example, reads index 2 and plays the third bell.
        SoundEvent ton = switch (FOLGE[takt]) {
            case 1 -> B7Behelf.SND_SPIELUHR_2.get();
            case 2 -> B7Behelf.SND_SPIELUHR_3.get();
            default -> B7Behelf.SND_SPIELUHR_1.get();
        };
        // Die letzten beiden Phrasen klingen etwas tiefer.
        float tonhoehe = takt < 6 ? 1.0F : (takt == 6 ? 0.97F : 0.93F);
        welt.playSound(null, stelle, ton, SoundSource.BLOCKS, 0.8F, tonhoehe);
        // Two note particles at x offsets 0.35 and 0.65; with a count of zero the x offset times
        // speed is sent as the particle's value, which for notes picks a colour in 24 steps, e.g.
        // phrase 2, second note: (6 + 7) % 24 / 24 = 13/24.
        for (int i = 0; i < 2; i++)
            welt.sendParticles(ParticleTypes.NOTE,
                    stelle.getX() + 0.35 + 0.3 * i, stelle.getY() + 0.75, stelle.getZ() + 0.5,
                    0, (takt * 3 + i * 7) % 24 / 24.0, 0.0, 0.0, 1.0);
        Laerm.emit(welt, stelle, 0.45, 16.0, 90);
        // UPDATE_CLIENTS sends the new TAKT to clients without neighbour updates. The tick after
        // phrase 7 sees 8 and ends the tune.
        welt.setBlock(stelle, zustand.setValue(TAKT, takt + 1), Block.UPDATE_CLIENTS);
        welt.scheduleTick(stelle, this, PHRASE_TICKS);
        PHRASEN_GESPIELT.incrementAndGet();
    }

    /**
     * Counts the opening even if the table yields nothing; afterwards every player in this level
     * whose squared distance to the block centre is under 64, that is within 8 blocks, gets an
     * overlay message.
     */
    private static void fachOeffnen(ServerLevel welt, BlockPos stelle, BlockState zustand) {
        FAECHER.incrementAndGet();
        // Looked up through the reloadable registries, so the currently loaded version of the
        // table is used.
        LootTable beute = welt.getServer().reloadableRegistries()
                .getLootTable(FACH_BEUTE);
        LootParams parameter = new LootParams.Builder(welt)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(stelle))
                .create(LootContextParamSets.CHEST);
        // Items pop out of the face the box points toward, taken from the state before the reset,
        // which has the same facing.
        Direction seite = zustand.getValue(FACING);
        beute.getRandomItems(parameter, stapel ->
                Block.popResourceFromFace(welt, stelle, seite, stapel));

        // Spieler im Umkreis von acht Blöcken benachrichtigen.
        for (ServerPlayer spieler : welt.players())
            if (spieler.distanceToSqr(Vec3.atCenterOf(stelle)) < 64)
                spieler.sendOverlayMessage(Component.translatable("message.b7_behelf.spieluhr.fach"));
    }
}
