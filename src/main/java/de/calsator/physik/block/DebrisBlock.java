/*
 * Thin layer of debris on solid ground, made of one of several materials and one to four piles
 * high, that gives off sounds and a noise event when a living entity moves through it. Movement
 * inside the block reaches crunch. That method drops silent materials and standing still, and
 * throttles repeats per position through a shared cooldown map. It then scales volume and range by
 * amount, material loudness, sneaking and speed. The block disappears once the ground below stops
 * supporting it, and of builds states with a clamped amount.
 */
package de.calsator.physik.block;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.server.Noise;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Trümmer am Boden, die beim Betreten je nach Material knarzen und Lärm machen. */
public final class DebrisBlock extends Block {

    /**
     * Material of the debris; it decides whether the layer crunches and how loud it is.
     */
    public static final EnumProperty<Kind> KIND = EnumProperty.create("kind", Kind.class);
    /**
     * Pile size from 1 to 4; it raises the layer's height and every volume and range in crunch.
     */
    public static final IntegerProperty AMOUNT = IntegerProperty.create("amount", 1, 4);

    /**
     * One sixteenth of a block tall, used for amounts 1 and 2; THICK is twice that and used for 3
     * and 4.
     */
    private static final VoxelShape THIN = Shapes.box(0d, 0d, 0d, 1d, 0.0625d, 1d);
    private static final VoxelShape THICK = Shapes.box(0d, 0d, 0d, 1d, 0.125d, 1d);

    /** Letzter Knarz-Zeitpunkt je Trümmer — dämpft Sound- und Lärm-Spam beim Herumgehen. */
    private static final Long2LongOpenHashMap LAST_CRUNCH = new Long2LongOpenHashMap();

    public DebrisBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(KIND, Kind.GLAS).setValue(AMOUNT, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(KIND, AMOUNT);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(AMOUNT) >= 3 ? THICK : THIN;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision matches the outline, so the layer is exactly as high to walk on as it looks.
        return getShape(state, level, pos, context);
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Only land pathing treats debris as passable; water and air pathing do not.
        return type == PathComputationType.LAND;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState belowState = level.getBlockState(below);
        // Braucht festen Untergrund, der selbst kein Trümmer ist.
        return !belowState.getCollisionShape(level, below).isEmpty() && !(belowState.getBlock() instanceof DebrisBlock);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighbor, BlockState neighborState, RandomSource random) {
        // Only a change below is checked, because canSurvive looks at nothing but the block
        // underneath.
        if (direction == Direction.DOWN && !canSurvive(state, level, pos)) {
            return Blocks.AIR.defaultBlockState(); // Unterlage weg → der Trümmer verschwindet
        }
        return state;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier applier, boolean intersects) {
        if (level instanceof ServerLevel sl && entity instanceof LivingEntity living && !living.isSpectator()) {
            // A downward speed beyond 0.35 blocks per tick counts as a hard landing and raises the
            // crunch by a factor of 1.6; otherwise the factor is 1.0.
            crunch(sl, pos, state, living, living.getKnownMovement().y < -0.35 ? 1.6f : 1.0f);
        }
        super.entityInside(state, level, pos, entity, applier, intersects);
    }

    /** Ein Knarzen, ausgelöst durch ein Lebewesen, das sich im Trümmer bewegt. */
    public static void crunch(ServerLevel level, BlockPos pos, BlockState state, LivingEntity living, float speed) {
        Kind kind = state.getValue(KIND);
        if (!kind.crunchy) return; // weiche Trümmer knarzen nicht
        Vec3 move = living.getKnownMovement();
        // Standing still is silent: at the normal factor a horizontal speed squared under 0.0001
        // returns here, while a landing at 1.6 still crunches without sideways motion.
        if (speed <= 1f && move.horizontalDistanceSqr() < 1e-4) return;

        long now = level.getGameTime();
        int min;
        try {
            min = PhysikConfig.CRUNCH_COOLDOWN.get();
        } catch (RuntimeException ignored) {
            // A failing config read falls back to a 10 tick cooldown.
            min = 10;
        }
        // The map is static and keyed only by position, so all levels share it; the lock makes the
        // check and the update one step.
        synchronized (LAST_CRUNCH) {
            long key = pos.asLong();
            // Within min ticks of the last crunch at this spot the call is dropped, so each
            // position crunches at most once per cooldown.
            if (LAST_CRUNCH.containsKey(key) && now - LAST_CRUNCH.get(key) < min) return;
            LAST_CRUNCH.put(pos.asLong(), now);
            // Past 4096 tracked positions the whole map is emptied, which also forgets every
            // running cooldown.
            if (LAST_CRUNCH.size() > 4096) LAST_CRUNCH.clear();
        }

        int amount = state.getValue(AMOUNT);
        boolean sneaking = living.isShiftKeyDown();
        // Example: amount 2 of GLAS at speed 1 gives (0.35 + 0.30) * 1.0 = 0.65, and sneaking cuts
        // it to 0.195. Amount 4 landing at 1.6 gives 1.52, which is capped to 1.2 below.
        float vol = (0.35f + 0.15f * amount) * kind.loudness * (sneaking ? 0.3f : 1f) * speed;
        Vec3 at = Vec3.atBottomCenterOf(pos);
        // Pitch is random between 1.35 and 1.6.
        Noise.sound(level, at, SoundEvents.GLASS_STEP, Math.min(1.2f, vol), 1.35f + level.getRandom().nextFloat() * 0.25f);
        // Glass and ceramic add a higher second sound at 60 percent of the volume, capped at 0.8.
        if (kind == Kind.GLAS || kind == Kind.KERAMIK) {
            Noise.sound(level, at, SoundEvents.GLASS_HIT, Math.min(0.8f, vol * 0.6f), 1.6f + level.getRandom().nextFloat() * 0.3f);
        }
        // For amounts 1 to 4 the base is 0.3 to 0.6 before material, sneaking and speed are
        // applied.
        double noiseVolume = Math.min(0.7, 0.2 + 0.1 * amount) * kind.loudness * (sneaking ? 0.3f : 1f) * speed;
        // Range grows by 2 blocks per amount and counts speed only up to 1.3: amount 2 gives 9
        // blocks walking, 11.7 landing and about 2.7 sneaking.
        double range = (5 + 2 * amount) * (sneaking ? 0.3f : 1f) * Math.min(speed, 1.3);
        // Only a player is passed on as the source; other living entities emit with none.
        Noise.emit(level, at, new PhysikRules.Noise(noiseVolume, range, 40), living instanceof ServerPlayer player ? player : null);
    }

    /** Ein Trümmerblock mit gewünschtem Material und Größe. */
    public static BlockState of(Kind kind, int amount) {
        // Amounts are clamped because AMOUNT accepts only 1 to 4: of(GLAS, 7) yields amount 4 and
        // of(GLAS, 0) amount 1.
        return B7Physik.DEBRIS.get().defaultBlockState()
                .setValue(KIND, kind)
                .setValue(AMOUNT, Math.max(1, Math.min(4, amount)));
    }

    /** Material der Trümmer — und wie laut es beim Knarzen klingt. */
    public enum Kind implements StringRepresentable {
        /**
         * Crunchy kinds sound off in crunch; the others return there before their loudness is
         * read.
         */
        GLAS(true, 1.0f),
        KERAMIK(true, 0.85f),
        HOLZ(false, 0.3f),
        METALL(true, 0.6f),
        PLASTIK(false, 0.3f),
        ELEKTRO(true, 0.75f),
        MUELL(false, 0.2f),
        PAPIER(false, 0.1f),
        FARBE(false, 0f);

        public final boolean crunchy; // hörbar aufknacken beim Hineintreten?
        public final float loudness;

        Kind(boolean crunchy, float loudness) {
            this.crunchy = crunchy;
            this.loudness = loudness;
        }

        @Override
        public String getSerializedName() {
            // Lowercase names such as keramik are the values stored for KIND.
            return name().toLowerCase(Locale.ROOT);
        }

        public static Kind byName(String name) {
            // Returns null for null, blank or unknown names instead of throwing; the input is
            // trimmed and uppercased, so " Holz " finds HOLZ.
            if (name == null || name.isBlank()) return null;
            try {
                return Kind.valueOf(name.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
