/*
 * A wall-mounted plan sign. When a player uses it on the server, it searches for a path from the
 * floor in front of it, reports the result in chat and marks the start of the path with particles
 * that only the reader sees. useWithoutItem applies a per-player cooldown, kept in a static map
 * keyed by UUID, and then calls lesen. lesen updates the static read and found counters and
 * LETZTER. Placement chooses a facing whose wall behind offers a sturdy face, and updateShape
 * removes the sign once that wall no longer holds it.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.server.Fluchtweg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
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

/**
 * Lageplan – Wandschild. Beim Benutzen wird ab dem Boden davor ein Fluchtweg gesucht,
 * im Chat gemeldet und mit Partikeln entlang des Pfads gezeigt. Per-Spieler-Drossel,
 * damit das Lesen nicht spammt.
 */
public class LageplanBlock extends HorizontalDirectionalBlock {

    /** Drossel pro Spieler in Ticks */
    private static final int SPERRE = 40;
    /** nur Felder des Pfads unterhalb dieses Index bekommen Partikel */
    private static final int PUNKTE = 28;

    /**
     * Game time of each player's last read that went through, keyed by player UUID. Entries are
     * added or overwritten in useWithoutItem and are not removed anywhere in this class.
     */
    private static final Map<UUID, Long> ZULETZT = new HashMap<>();

    /** gelesene Pläne seit Start */
    public static final AtomicInteger GELESEN = new AtomicInteger();
    /** davon mit gefundenem Fluchtweg */
    public static final AtomicInteger GEFUNDEN = new AtomicInteger();
    /** der zuletzt gesuchte Pfad (null, wenn keiner gefunden wurde) */
    public static volatile Fluchtweg.Weg LETZTER;

    // dünne Tafel an der Wand, je Ausrichtung eine feste Form
    private static final VoxelShape N = Block.box(2, 3, 15.5, 14, 12, 16.0);
    /**
     * Each shape is a 12 by 9 pixel panel, half a pixel thick, lying against the block face
     * opposite FACING. For example, N sits at z 15.5–16, because a sign facing north hangs on the
     * wall to its south.
     */
    private static final VoxelShape S = Block.box(2, 3, 0.0, 14, 12, 0.5);
    private static final VoxelShape W = Block.box(15.5, 3, 2, 16.0, 12, 14);
    private static final VoxelShape O = Block.box(0.0, 3, 2, 0.5, 12, 14);

    public LageplanBlock(BlockBehaviour.Properties props) {
        super(props);
        // A sign starts facing north until getStateForPlacement chooses a facing.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<LageplanBlock> codec() {
        return simpleCodec(LageplanBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // NORTH, and any value not listed, falls through to N.
        return switch (state.getValue(FACING)) {
            case SOUTH -> S;
            case WEST -> W;
            case EAST -> O;
            default -> N;
        };
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
                                           CollisionContext ctx) {
        // Players can walk through the sign, while outline and selection still use getShape.
        return Shapes.empty();
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Directions come ordered by how closely the player looks along them, and vertical ones
        // are skipped. The facing is the opposite of the look direction, so the sign faces the
        // player with the wall ahead of them. The first facing that can survive wins, and null
        // cancels the placement.
        for (Direction d : ctx.getNearestLookingDirections()) {
            if (!d.getAxis().isHorizontal()) continue;
            BlockState s = defaultBlockState().setValue(FACING, d.getOpposite());
            if (s.canSurvive(ctx.getLevel(), ctx.getClickedPos())) return s;
        }
        return null;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The wall is the block behind the sign. Its face pointing toward the sign, which is
        // FACING, must be sturdy.
        BlockPos wand = pos.relative(state.getValue(FACING).getOpposite());
        return level.getBlockState(wand).isFaceSturdy(level, wand, state.getValue(FACING));
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                     BlockPos pos, Direction dir, BlockPos neighbor, BlockState neighborState,
                                     RandomSource random) {
        // Only a change on the wall side triggers the survival check. Updates from other
        // neighbours go to the default handling.
        if (dir == state.getValue(FACING).getOpposite() && !state.canSurvive(level, pos))
            return Blocks.AIR.defaultBlockState();
        return super.updateShape(state, level, ticks, pos, dir, neighbor, neighborState, random);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // A read goes through when the player has no record, when at least 40 ticks have passed,
        // or when the game time is earlier than the stored time. For example, a read at 100 blocks
        // the next one at 139, but one at 140 passes. Blocked attempts do not refresh the
        // timestamp, so repeated clicking does not extend the wait.
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            long nun = sl.getGameTime();
            Long zuletzt = ZULETZT.get(sp.getUUID());
            if (zuletzt == null || nun - zuletzt >= SPERRE || nun < zuletzt) {
                ZULETZT.put(sp.getUUID(), nun);
                lesen(sl, pos, state, sp);
            }
        }
        // SUCCESS is returned on the client too, and also when a read is throttled.
        return InteractionResult.SUCCESS;
    }

    /**
     * Eine Lektüre (suchen + melden + Partikel zeigen). Ohne Drosselprüfung.
     */
    public static Fluchtweg.Weg lesen(ServerLevel sl, BlockPos pos, BlockState state, ServerPlayer sp) {
        // Every read is counted, including ones whose search finds nothing.
        GELESEN.incrementAndGet();
        sl.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 0.6f, 1.1f);

        // der Lageplan steht an der Wand – gesucht wird ab dem Boden davor
        BlockPos start = Fluchtweg.boden(sl, pos.relative(state.getValue(FACING)));
        // The start is the floor position that Fluchtweg.boden returns for the block in front of
        // the sign. LETZTER is overwritten on every read, including with null.
        Fluchtweg.Weg weg = Fluchtweg.suchen(sl, start);
        LETZTER = weg;
        // Without a path the player gets a single message, and GEFUNDEN stays unchanged.
        if (weg == null) {
            sp.sendSystemMessage(Component.translatable("message.b7_behelf.plan.keiner"));
            return null;
        }
        GEFUNDEN.incrementAndGet();

        // eine Etage = 3 Blöcke; bis ±1 Block heißt „gleich“
        int stufe = Math.round((weg.ziel().getY() - start.getY()) / 3f);
        // The height difference divided by 3 is rounded. For example, a goal 7 blocks below gives
        // -2.33, so -2, the key suffix "tiefern" and the argument 2. A difference of -1 gives
        // -0.33, so 0, which reads as "gleich". A difference of 4 gives 1.33, so "hoeher1".
        MutableComponent etage = stufe == 0 ? Component.translatable("message.b7_behelf.plan.etage.gleich")
                : Component.translatable("message.b7_behelf.plan.etage."
                        + (stufe < 0 ? "tiefer" : "hoeher") + (Math.abs(stufe) == 1 ? "1" : "n"),
                Math.abs(stufe));
        // The translation key suffix comes from Fluchtweg.richtung for the start and the goal.
        MutableComponent richtung = Component.translatable("message.b7_behelf.plan.r."
                + Fluchtweg.richtung(start, weg.ziel()));
        // Whether the path ends on a roof chooses the message. Both messages receive the step
        // count, the direction and the floor component in that order.
        sp.sendSystemMessage(Component.translatable(weg.dach() ? "message.b7_behelf.plan.dach"
                        : "message.b7_behelf.plan.weg", weg.schritte(), richtung, etage));

        // Partikel auf jedem zweiten Feld, nur am Anfang des Pfads
        List<BlockPos> felder = weg.felder();
        // Index 0, the start itself, is skipped. Only indices 1, 3, … 27 are used, so at most 14
        // fields get two particles each. Shorter paths stop at their own size.
        for (int i = 1; i < Math.min(felder.size(), PUNKTE); i += 2) {
            BlockPos fp = felder.get(i);
            // nur für den lesenden Spieler sichtbar
            sl.sendParticles(sp, ParticleTypes.HAPPY_VILLAGER, false, false,
                    fp.getX() + 0.5, fp.getY() + 0.25, fp.getZ() + 0.5, 2, 0.15, 0.05, 0.15, 0);
        }
        // lesen is public and skips the cooldown, so callers can trigger a read directly and use
        // the returned path.
        return weg;
    }
}
