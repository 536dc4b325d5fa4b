/*
 * Watches chunk loads and queues each chunk not yet flagged with SPORT_DONE, then on each server
 * tick works off due queued chunks once they are ticking and their eight neighbours are loaded.
 * Processing flags the chunk before any work, scans its sections for decor hoops, iron bars, decor
 * balls, rides and beds, and turns them into the physics hoop, goal and ball blocks or scatters
 * balls nearby. Shared static state is the queue, the lazily resolved decor blocks and the
 * counters reported by stats(). init() must run first so the listeners exist, and because the flag
 * is set first, a chunk whose processing throws is not retried.
 */
package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.core.BallKind;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.level.ChunkEvent;
import de.calsator.neofab.neoforge.event.tick.ServerTickEvent;
import de.calsator.neofab.zusatz.Zusatz;

import org.jspecify.annotations.Nullable;

public final class SportHooks {
    private SportHooks() {}

    /**
     * Filled by the chunk-load listener and by enqueue(), drained only in tick(); jobs that are
     * not ready are put back at the tail.
     */
    private static final ConcurrentLinkedQueue<Job> QUEUE = new ConcurrentLinkedQueue<>();
    /**
     * Set before the lookups, so resolution happens once; when the decor blocks are not registered
     * the fields stay null and is(state, block) matches nothing.
     */
    private static boolean resolved;
    private static @Nullable Block decoHoop, decoPole, decoBall;
    /**
     * Running totals of converted or placed blocks, only read by stats().
     */
    private static long hoops;
    private static long goals;
    private static long balls;

    public static void init() {
        // Client levels and non-full chunks are ignored, and if reading the flag throws, the chunk
        // is skipped rather than queued.
        NeoForge.EVENT_BUS.addListener(ChunkEvent.Load.class, (ChunkEvent.Load event) -> {
            if (!(event.getLevel() instanceof ServerLevel level)) return;
            if (!(event.getChunk() instanceof LevelChunk chunk)) return;
            try {
                if (Boolean.TRUE.equals(Zusatz.getData(chunk, B7Physik.SPORT_DONE.get()))) return;
            } catch (final RuntimeException e) {
                return;
            }
            // Due one game tick later, so the job is not handled before the next tick after
            // loading.
            QUEUE.add(new Job(level.dimension(), chunk.getPos().pack(),
                    level.getGameTime() + 1L));
        });
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, (ServerTickEvent.Post event) -> tick(event.getServer()));
    }

    /**
     * Queues without checking the flag; process() re-checks it, so duplicates only cost a scan of
     * the flag.
     */
    public static void enqueue(final ServerLevel level, final ChunkPos pos) {
        QUEUE.add(new Job(level.dimension(), pos.pack(), level.getGameTime() + 1L));
    }

    public static String stats() {
        return "hoops=" + hoops + " goals=" + goals + " balls=" + balls
                + " queued=" + QUEUE.size();
    }

    private static void resolve() {
        if (resolved) return;
        resolved = true;
        decoHoop = block("b7_decor:basketballhoop");
        decoPole = block("b7_decor:pole");
        decoBall = block("b7_decor:theballofdomination");
    }

    private static @Nullable Block block(final String id) {
        return BuiltInRegistries.BLOCK.getOptional(Identifier.parse(id)).orElse(null);
    }

    private static boolean is(final BlockState state, final @Nullable Block block) {
        return block != null && state.is(block);
    }

    /**
     * Returns the value of the first property named "facing" only when it holds a horizontal
     * Direction; an up or down facing, or no such property, yields the fallback.
     */
    public static net.minecraft.core.Direction facingOf(final BlockState state,
            final net.minecraft.core.Direction fallback) {
        for (final net.minecraft.world.level.block.state.properties.Property<?> p : state.getProperties()) {
            if ("facing".equals(p.getName())
                    && state.getValue(p) instanceof final net.minecraft.core.Direction d
                    && d.getAxis().isHorizontal()) return d;
        }
        return fallback;
    }

    /**
     * Sets the first "facing" property whose allowed values include the direction; otherwise the
     * state comes back unchanged. The raw cast is needed because the property is only known as a
     * wildcard type.
     */
    public static BlockState withFacing(final BlockState state, final net.minecraft.core.Direction facing) {
        for (final net.minecraft.world.level.block.state.properties.Property<?> p : state.getProperties()) {
            if ("facing".equals(p.getName())
                    && p.getPossibleValues().contains(facing)) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                final BlockState result = (BlockState) state.setValue((net.minecraft.world.level.block.state.properties.Property) p, facing);
                return result;
            }
        }
        return state;
    }

    /**
     * A config read that throws, for example before the config is loaded, counts as enabled.
     */
    private static boolean enabled() {
        try {
            return PhysikConfig.SPORT_HOOK.get();
        } catch (final RuntimeException e) {
            return true;
        }
    }

    /**
     * chunk holds a packed ChunkPos; due is the earliest game time at which the job may run.
     */
    private record Job(ResourceKey<Level> dim, long chunk, long due) {}
    // Works off at most 8 chunks and 256 queue entries per tick, within about one millisecond.
    private static void tick(final MinecraftServer server) {
        if (QUEUE.isEmpty()) return;
        final long started = System.nanoTime();
        int done = 0;
        int seen = 0;
        final int total = QUEUE.size();
        while (done < 8 && seen < Math.min(total, 256) && !QUEUE.isEmpty()
                && System.nanoTime() - started < 1_000_000L) {
            final Job job = QUEUE.poll();
            seen++;
            final ServerLevel level = server.getLevel(job.dim);
            // A job for a dimension that no longer exists is dropped.
            if (level == null) continue;
            final ChunkPos pos = ChunkPos.unpack(job.chunk);
            final LevelChunk chunk = level.getChunkSource().getChunkNow(pos.x(), pos.z());
            // A chunk no longer loaded is dropped here; a later load queues it again through the
            // listener unless it is already flagged.
            if (chunk == null) continue;
            if (level.getGameTime() < job.due) { QUEUE.add(job); continue; }
            if (!level.getChunkSource().isPositionTicking(job.chunk)
                    || !neighboursLoaded(level, pos)) {
                // Not ticking yet, or a neighbour missing, retries in 20 ticks.
                QUEUE.add(new Job(job.dim, job.chunk, level.getGameTime() + 20L));
                continue;
            }
            // Counts attempts toward the limit of eight even when process() throws.
            done++;
            try {
                process(level, chunk);
            } catch (final RuntimeException e) {
                B7Physik.LOGGER.warn("B7PHYSIK Sportplatz-Einrichtung in Chunk {} fehlgeschlagen: {}",
                        pos, e.toString());
            }
        }
    }

    /**
     * The conversions read and write up to several blocks past the chunk edge (goal frames, raised
     * hoops, balls up to four blocks away), so all eight neighbouring chunks must be present.
     */
    private static boolean neighboursLoaded(final ServerLevel level, final ChunkPos pos) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                if (level.getChunkSource().getChunkNow(pos.x() + dx, pos.z() + dz) == null) return false;
            }
        }
        return true;
    }

    public static void process(final ServerLevel level, final LevelChunk chunk) {
        if (Boolean.TRUE.equals(Zusatz.getData(chunk, B7Physik.SPORT_DONE.get()))) return;
        // Flagged before the enabled check, so chunks loaded while the feature is off are never
        // converted later.
        Bruecke.chunkSetData(chunk, B7Physik.SPORT_DONE, true);
        if (!enabled()) return;
        resolve();
        final ArrayList<BlockPos> hoopsInChunk = new ArrayList<>();
        final ArrayList<BlockPos> bars = new ArrayList<>();
        final ArrayList<BlockPos> alreadyBalls = new ArrayList<>();
        final ArrayList<BlockPos> rides = new ArrayList<>();
        final ArrayList<BlockPos> beds = new ArrayList<>();
        final net.minecraft.world.level.chunk.LevelChunkSection[] sections = chunk.getSections();
        final int ox = chunk.getPos().getMinBlockX();
        final int oz = chunk.getPos().getMinBlockZ();
        for (int s = 0; s < sections.length; s++) {
            final net.minecraft.world.level.chunk.LevelChunkSection section = sections[s];
            if (section == null || section.hasOnlyAir()) continue;
            // maybeHas checks the section palette, letting sections without any wanted block skip
            // the 4096-block scan; it can report blocks no longer present, which the per-block
            // tests below absorb.
            if (!section.getStates().maybeHas(state -> is(state, decoHoop)
                || state.is(Blocks.IRON_BARS) || is(state, decoBall)
                || RideHooks.isRide(state) || state.is(BlockTags.BEDS))) continue;
            // Section index to section Y, shifted by 4 to the lowest block Y of that section.
            final int oy = chunk.getSectionYFromSectionIndex(s) << 4;
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        final BlockState state = section.getBlockState(x, y, z);
                        if (state.isAir()) continue;
                        final BlockPos pos = new BlockPos(ox + x, oy + y, oz + z);
                        if (is(state, decoHoop)) hoopsInChunk.add(pos);
                        else if (state.is(Blocks.IRON_BARS)) bars.add(pos);
                        else if (is(state, decoBall)) alreadyBalls.add(pos);
                        else if (RideHooks.isRide(state)) rides.add(pos);
                        else if (state.is(BlockTags.BEDS) && beds.size() < 4) beds.add(pos);
                    }
                }
            }
        }
        // Seeded from the packed chunk position and the world seed, so the same chunk in the same
        // world makes the same random choices.
        final RandomSource rng = RandomSource.create(chunk.getPos().pack() ^ level.getSeed());
        for (final BlockPos pos : hoopsInChunk) {
            convertHoop(level, pos, level.getBlockState(pos));
        }
        if (!bars.isEmpty()) {
            for (final BlockPos pos : bars) {
                // Re-checked because a goal converted earlier in this loop removes the bars around
                // it; only the left or lower end of a crossbar passes convertGoal's pattern, so
                // the other bars fall through.
                if (level.getBlockState(pos).is(Blocks.IRON_BARS)) convertGoal(level, pos);
            }
        }
        for (final BlockPos pos : alreadyBalls) {
            // An existing decor ball becomes a football only with open sky above it.
            if (level.canSeeSky(pos.above())) {
                level.setBlock(pos, de.calsator.physik.block.BallBlock.of(BallKind.FOOT, false), Block.UPDATE_ALL);
                balls++;
            }
        }
        // 60% chance of one ball near a random ride, football or basketball with equal odds,
        // within four blocks.
        if (!rides.isEmpty() && rng.nextFloat() < 0.6F) {
            ballNear(level, rides.get(rng.nextInt(rides.size())),
                    rng.nextBoolean() ? BallKind.FOOT : BallKind.BASKET, rng, 4);
        }
        // 3% chance of a ball near the first bed, a football 60% of the time, within two blocks.
        if (!beds.isEmpty() && rng.nextFloat() < 0.03F) {
            ballNear(level, beds.get(0), rng.nextFloat() < 0.6F ? BallKind.FOOT : BallKind.BASKET, rng, 2);
        }
    }


    /**
     * Keeps the decor hoop's horizontal facing (north if none) and mounts it on a mast when a
     * decor pole or the mod's own pole is directly below, otherwise on the wall.
     */
    static void convertHoop(final ServerLevel level, final BlockPos pos, final BlockState state) {
        final net.minecraft.core.Direction facing =
                facingOf(state, net.minecraft.core.Direction.NORTH);
        final boolean onMast = is(level.getBlockState(pos.below()), decoPole)
                || level.getBlockState(pos.below()).is(
                    B7Physik.POLE.get());
        var hoopState = B7Physik.HOOP.get().defaultBlockState()
                .setValue(de.calsator.physik.block.HoopBlock.FACING, facing)
                .setValue(de.calsator.physik.block.HoopBlock.MOUNT, onMast
                        ? de.calsator.physik.block.HoopBlock.Mount.MAST
                        : de.calsator.physik.block.HoopBlock.Mount.WALL);

        BlockPos target = pos;
        // Searches the column in front of the hoop from one block above it downward over nine
        // levels; for a hoop at y = 64 facing north with floor at 62, raisedY is 65, a one-block
        // move needing only y = 65 to be replaceable.
        final int floor = floorBelow(level, pos.relative(facing), pos.getY() + 1, 8);
        // A low wall hoop is moved up to three blocks above the floor in front of it,
        // if the column above is free, a solid block backs it and its front is open.
        if (!onMast && floor != Integer.MIN_VALUE) {
            final int raisedY = floor + 3;
            // Only upward moves of one to four blocks are considered.
            if (raisedY != pos.getY() && raisedY > pos.getY() && raisedY - pos.getY() <= 4) {
                final BlockPos raised = new BlockPos(pos.getX(), raisedY, pos.getZ());
                boolean clear = true;
                for (int y = pos.getY() + 1; y <= raisedY; y++) {
                    clear &= level.getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).canBeReplaced();
                }
                final BlockPos back = raised.relative(facing.getOpposite());
                final boolean backed = !level.getBlockState(back).getCollisionShape(level, back).isEmpty();
                final boolean frontFree = level.getBlockState(raised.relative(facing)).canBeReplaced();
                if (clear && backed && frontFree && level.isInWorldBounds(raised)) target = raised;
            }
        }
        // The old position is cleared only when the hoop actually moves.
        if (!target.equals(pos)) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(target, hoopState, Block.UPDATE_ALL);
        hoops++;
        // A mast hoop puts its ball three blocks below itself; a wall hoop uses the floor in
        // front, so a wall hoop with no floor found gets no ball. Positions two, three and four
        // blocks out are tried and the first success stops.
        final int h = onMast ? target.getY() - 3 : floor;
        if (h != Integer.MIN_VALUE) for (int d = 2; d <= 4; d++) {
            if (placeBall(level, new BlockPos(target.getX() + facing.getStepX() * d, h,
                    target.getZ() + facing.getStepZ() * d), BallKind.BASKET)) break;
        }
    }

    /**
     * Looks for a frame of iron bars: a crossbar of exactly five along X or Z starting at pos with
     * no bar just before or after it, two-bar posts under both ends, air for two levels under the
     * three middle bars, and a colliding block under the middle. It is removed and a goal placed
     * in the middle of the lower row, facing whichever side has fewer bars or solid blocks within
     * three, ties going to the positive direction.
     */
    static void convertGoal(final ServerLevel level, final BlockPos pos) {
        for (final Direction.Axis axis : new Direction.Axis[]{Direction.Axis.X, Direction.Axis.Z}) {
            final Direction d = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
            boolean free = true;
            for (int i = 0; i < 5; i++) free &= is(level, pos.relative(d, i), Blocks.IRON_BARS);
            if (!free) continue;
            if (is(level, pos.relative(d, -1), Blocks.IRON_BARS)
                    || is(level, pos.relative(d, 5), Blocks.IRON_BARS)) continue;
            final BlockPos last = pos.relative(d, 4);
            if (!is(level, pos.below(), Blocks.IRON_BARS)
                    || !is(level, pos.below(2), Blocks.IRON_BARS)
                    || !is(level, last.below(), Blocks.IRON_BARS)
                    || !is(level, last.below(2), Blocks.IRON_BARS)) continue;
            boolean clear = true;
            for (int i = 1; i <= 3; i++) {
                clear &= level.getBlockState(pos.relative(d, i).below()).isAir()
                        && level.getBlockState(pos.relative(d, i).below(2)).isAir();
            }
            if (!clear) continue;
            final BlockPos mid = pos.relative(d, 2).below(3);
            if (level.getBlockState(mid).getCollisionShape(level, mid).isEmpty()) continue;
            final Direction across = Direction.fromAxisAndDirection(
                    axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X,
                    Direction.AxisDirection.POSITIVE);
            final Direction facing = postsAlong(level, pos.relative(d, 2).below(2), across)
                    <= postsAlong(level, pos.relative(d, 2).below(2), across.getOpposite())
                    ? across : across.getOpposite();
            for (int i = 0; i < 5; i++) {
                level.setBlock(pos.relative(d, i), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            for (final BlockPos p : new BlockPos[]{pos.below(), pos.below(2),
                        last.below(), last.below(2)}) {
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            final BlockPos goalPos = pos.relative(d, 2).below(2);
            boolean gapFree = true;
            // Checks the six part offsets from GoalBlock.offset and stops at the first blocked
            // one.
            for (int i = 0; i < 6 && gapFree; i++) {
                gapFree = level.getBlockState(goalPos.offset(
                        de.calsator.physik.block.GoalBlock.offset(facing, i))).canBeReplaced();
            }
            if (!gapFree) return;
            level.setBlock(goalPos, B7Physik.GOAL.get().defaultBlockState()
                    .setValue(de.calsator.physik.block.GoalBlock.FACING, facing)
                    .setValue(de.calsator.physik.block.GoalBlock.PART, 1), 3);
            de.calsator.physik.block.GoalBlock.placeParts(level, goalPos, facing);
            goals++;
            return;
        }
    }


    /**
     * Counts bars or colliding blocks one to three blocks away; an unloaded position returns 99 so
     * that side never wins the comparison.
     */
    private static int postsAlong(final ServerLevel level, final BlockPos at,
            final Direction across) {
        int posts = 0;
        for (int a = 1; a <= 3; a++) {
            final BlockPos p = at.relative(across, a);
            if (!level.isLoaded(p)) return 99;
            if (is(level, p, Blocks.IRON_BARS)
                    || !level.getBlockState(p).getCollisionShape(level, p).isEmpty()) posts++;
        }
        return posts;
    }

    private static boolean is(final ServerLevel level, final BlockPos pos, final Block block) {
        return level.isLoaded(pos) && level.getBlockState(pos).is(block);
    }

    /**
     * Places only on a loaded air block that Placement deems free and supported and where the ball
     * state can survive; the counter rises only on success.
     */
    static boolean placeBall(final ServerLevel level, final BlockPos pos, final BallKind kind) {
        if (!level.isLoaded(pos) || !Placement.free(level, pos)) return false;
        if (!level.getBlockState(pos).isAir()) return false;
        final BlockState state = de.calsator.physik.block.BallBlock.of(kind, false);
        if (!state.canSurvive(level, pos) || !Placement.supported(level, pos)) return false;
        level.setBlock(pos, state, Block.UPDATE_ALL);
        balls++;
        return true;
    }

    /**
     * Tries up to twelve random offsets in a square of side 2 × spread + 1, skipping the centre
     * and its four direct neighbours (Manhattan distance below 2), and stops at the first ball
     * placed.
     */
    static void ballNear(final ServerLevel level, final BlockPos pos, final BallKind kind,
            final RandomSource rng, final int spread) {
        for (int tries = 0; tries < 12; tries++) {
            final int dx = rng.nextInt(spread * 2 + 1) - spread;
            final int dz = rng.nextInt(spread * 2 + 1) - spread;
            if (Math.abs(dx) + Math.abs(dz) < 2) continue;
            final int y = floorBelow(level, pos.offset(dx, 0, dz), pos.getY() + 1, 3);
            if (y == Integer.MIN_VALUE) continue;
            if (placeBall(level, new BlockPos(pos.getX() + dx, y, pos.getZ() + dz), kind)) return;
        }
    }

    /**
     * Scans downward from y = from over depth + 1 levels and returns the first Y whose block has
     * no collision shape while the block below has one; for from = 65 and depth = 3 it checks 65
     * down to 62. Integer.MIN_VALUE means no floor found or an unloaded position.
     */
    static int floorBelow(final ServerLevel level, final BlockPos pos, final int from,
            final int depth) {
        for (int d = 0; d <= depth; d++) {
            final BlockPos p = new BlockPos(pos.getX(), from - d, pos.getZ());
            if (!level.isLoaded(p)) return Integer.MIN_VALUE;
            final BlockState here = level.getBlockState(p);
            final BlockState below = level.getBlockState(p.below());
            if (here.getCollisionShape(level, p).isEmpty()
                    && !below.getCollisionShape(level, p.below()).isEmpty()) return from - d;
        }
        return Integer.MIN_VALUE;
    }
}
