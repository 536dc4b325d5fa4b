package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.server.Alarm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Wandkalender: haengt an einer Wand. Wer ihn liest, bekommt den Code eines
 *  Alarms in der Naehe gemeldet, sonst einen leeren Eintrag. Er schaltet
 *  nichts — nur ein Ton und eine Meldung. */
public class WandkalenderBlock extends HorizontalDirectionalBlock
    {
    /** Ticks, die ein Spieler zwischen zwei Lesungen warten muss. */
    private static final int SPERRE = 40;

    /** Wer wann zuletzt geblaettert hat. Server-Gedaechtnis, fluechtig —
     *  nach einem Serverneustart blaettert man frisch. */
    private static final Map<UUID, Long> ZULETZT = new HashMap<>();

    /** wie oft ueberhaupt geblaettert wurde */
    public static final AtomicInteger GELESEN = new AtomicInteger();
    /** wie oft dabei ein Code gemeldet wurde */
    public static final AtomicInteger MIT_CODE = new AtomicInteger();

    /** Was der Kalender zuletzt meldete. */
    public static volatile Component LETZTE = null;

    private static final VoxelShape N = Block.box(2.5, 2, 15.5, 13.5, 15, 16); // Blick nach Norden → Wand an der Suedseite
    private static final VoxelShape S = Block.box(2.5, 2, 0, 13.5, 15, 0.5); // Blick nach Sueden → Wand an der Nordseite
    private static final VoxelShape W = Block.box(15.5, 2, 2.5, 16, 15, 13.5); // Blick nach Westen → Wand an der Ostseite
    private static final VoxelShape O = Block.box(0, 2, 2.5, 0.5, 15, 13.5); // Blick nach Osten → Wand an der Westseite

    public WandkalenderBlock(BlockBehaviour.Properties props)
        {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
        }

    @Override
    protected MapCodec<WandkalenderBlock> codec()
        {
        return simpleCodec(WandkalenderBlock::new);
        }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
        {
        builder.add(FACING);
        }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
        {
        return switch (state.getValue(FACING))
            {
            case SOUTH -> S;
            case WEST -> W;
            case EAST -> O;
            default -> N;
            };
        }

    /**
     * There is no collision, so entities pass through; getShape still gives the outline and click
     * area.
     */
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
        {
        return Shapes.empty();
        }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context)
        {
        // Wand ist Wand — an Decke und Boden haengt nichts.
        for (Direction dir : context.getNearestLookingDirections())
            {
            // Directions come nearest first, so the wall the player looks at most directly wins,
            // and vertical directions are skipped.
            if (dir.getAxis()
                   .isHorizontal())
                {
                // FACING points away from the wall, into the room.
                BlockState state = defaultBlockState().setValue(FACING, dir.getOpposite());
                if (state.canSurvive(context.getLevel(), context.getClickedPos()))
                    {
                    return state;
                    }
                }
            }

        // Returning null cancels placement when no horizontal side offers a wall.
        return null;
        }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos)
        {
        // For example, with FACING NORTH the wall is the south neighbour, and its north face must
        // be sturdy.
        BlockPos wand = pos.relative(state.getValue(FACING)
                                          .getOpposite());
        return level.getBlockState(wand)
                    .isFaceSturdy(level, wand, state.getValue(FACING));
        }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction directionToNeighbour, BlockPos neighbourPos,
                                     BlockState neighbourState, RandomSource random)
        {
        // Only a change at the wall can pull it down.
        if (directionToNeighbour == state.getValue(FACING)
                                         .getOpposite() && !state.canSurvive(level, pos))
            {
            return Blocks.AIR.defaultBlockState();
            }

        return super.updateShape(state, level, ticks, pos, directionToNeighbour, neighbourPos, neighbourState, random);
        }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit)
        {
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer spieler)
            {
            long jetzt = sl.getGameTime();
            // ZULETZT is a plain HashMap, read and written only here on the server; each player
            // keeps one entry, which is never removed.
            Long zuletzt = ZULETZT.get(spieler.getUUID());
            // Sperre je Spieler; laeuft die Spielzeit zurueck, gilt sie nicht.
            if (zuletzt == null || jetzt - zuletzt >= SPERRE || jetzt < zuletzt)
                {
                // The time is stored before reading, so clicks within SPERRE ticks do nothing.
                ZULETZT.put(spieler.getUUID(), jetzt);
                lesen(sl, pos, state, spieler);
                }
            }

        // This is returned during the lock and on the client too, so every click is consumed even
        // without a message.
        return InteractionResult.SUCCESS;
        }

    /** Blaettert und meldet dem Spieler einen Code aus der Naehe oder einen
     *  leeren Eintrag. Die Texte liegen im Sprachraum
     *  (`message.b7_behelf.kalender.*`); die Meldung wird auch zurueckgegeben. */
    public static Component lesen(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer spieler)
        {
        // lesen itself has no lock, so callers other than useWithoutItem skip the per-player wait.
        GELESEN.incrementAndGet();
        level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 0.7f, 0.9f);

        // A null code means there is no alarm. A non-null code needs at least seven characters,
        // because positions 0, 2, 4 and 6 are read.
        String code = Alarm.codeInDerNaehe(level, pos);
        // Textvariante, fest je Position
        int variante = Math.floorMod((int) (pos.asLong() ^ pos.asLong() >>> 21), 3);

        MutableComponent meldung;
        if (code == null)
            {
            // variante is fixed per position. floorMod keeps it in 0 to 2 even for a negative
            // hash, for example floorMod(-4, 3) = 2.
            meldung = Component.translatable("message.b7_behelf.kalender.leer." + variante);
            }
        else
            {
            // Monat aus dem dritten Zeichen des Codes
            MutableComponent monat = Component.translatable("message.b7_behelf.kalender.m" + code.charAt(2));
            // The leading "" makes the two characters join as text; without it, char + char would
            // add their numeric codes.
            meldung = Component.translatable("message.b7_behelf.kalender.code." + variante, String.valueOf(code.charAt(0)), monat, "" + code.charAt(4) + code.charAt(6));
            MIT_CODE.incrementAndGet();
            }

        // LETZTE is volatile, so reads from other threads see the latest message; it stays null
        // until the first reading.
        LETZTE = meldung;
        spieler.sendSystemMessage(meldung);
        return meldung;
        }
}
