/*
 * Carries a block state through the world as an entity in one of three synced modes: free flight
 * with gravity, bouncing and entity hits; a straight slide to a target cell; or a timed tip that
 * ends lying on its side. Static factories fill the synced data and server fields, then add the
 * entity. On the server, tick dispatches on the mode; on the client it only advances the visual
 * roll and spin. Flight ends in land(), which places the block in a found cell, adds debris or
 * drops loot before discarding. Slide and tip end in finishAt(), and a static counter of
 * server-side instances caps new flying spawns.
 */
package de.calsator.physik.entity;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.block.DebrisBlock;
import de.calsator.physik.core.BlockStateReadCompat;
import de.calsator.physik.core.MaterialSounds;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.core.Pose;
import de.calsator.physik.server.Breakage;
import de.calsator.physik.server.Fertigkeit;
import de.calsator.physik.server.Noise;
import de.calsator.physik.server.Placement;
import de.calsator.physik.server.SlidePartMarks;
import de.calsator.physik.server.Stapel;
import de.calsator.physik.server.SwingRelay;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LinearInterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.NeoFabEntity;
import de.calsator.neofab.neoforge.common.ModConfigSpec;

import org.jspecify.annotations.Nullable;

public final class PropEntity extends Entity implements NeoFabEntity {

    /**
     * Values stored in DATA_MODE; tick sends SLIDE and TIP to their handlers and treats any other
     * value, FLYING included, as flight.
     */
    public static final byte FLYING = 0, SLIDE = 1, TIP = 2;

    /**
     * Carried block state, synced so clients can render it; the default AIR makes tickFlight
     * discard the entity.
     */
    private static final EntityDataAccessor<BlockState> DATA_STATE =
            SynchedEntityData.defineId(PropEntity.class, EntityDataSerializers.BLOCK_STATE);
    private static final EntityDataAccessor<Byte> DATA_MODE =
            SynchedEntityData.defineId(PropEntity.class, EntityDataSerializers.BYTE);
    /**
     * Degrees per tick added to the client-side roll while flying off the ground; zero for classes
     * that roll.
     */
    private static final EntityDataAccessor<Float> DATA_ROLL_RATE =
            SynchedEntityData.defineId(PropEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Degrees per tick added to the client-side spin under the same condition as the roll rate.
     */
    private static final EntityDataAccessor<Float> DATA_SPIN_RATE =
            SynchedEntityData.defineId(PropEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Tilt direction, set only by tip(); saved as its 3D data value.
     */
    private static final EntityDataAccessor<Direction> DATA_DIR =
            SynchedEntityData.defineId(PropEntity.class, EntityDataSerializers.DIRECTION);
    /**
     * Ticks a slide or tip lasts; read through duration(), which clamps it to at least 1.
     */
    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.defineId(PropEntity.class, EntityDataSerializers.INT);
    /**
     * Packed display orientation written by look(): pose ordinal in bits 0-2, yaw16 in bits 3-6,
     * legs in bits 7-10.
     */
    private static final EntityDataAccessor<Integer> DATA_LOOK =
            SynchedEntityData.defineId(PropEntity.class, EntityDataSerializers.INT);

    /**
     * Rolling axis in degrees, NaN while upright; only a ground hit in tickFlight sets it, nothing
     * in this class clears it, and it is not saved, so a reloaded prop starts with NaN again.
     */
    private static final EntityDataAccessor<Float> DATA_AXIS =
            SynchedEntityData.defineId(PropEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Blocks per tick subtracted from vertical velocity each flight tick, a quarter of that in
     * water.
     */
    private static final double GRAVITY = 0.045;
    /**
     * Number of server-side instances added and not yet removed, counted in every mode; flying()
     * refuses to spawn once it reaches the configured cap.
     */
    private static final AtomicInteger LIVE = new AtomicInteger();

    /**
     * Thrower's UUID: it is spared from entity hits during the first 15 flight ticks and is
     * resolved as the damage cause and as the thrower passed to breakage, noise and block hits.
     */
    private @Nullable UUID owner;
    /**
     * Throw class id; throwClass() resolves it first and falls back to a lookup by block state.
     */
    private String cls = "";
    private int hits;
    /**
     * Breaking impacts the prop survives; it breaks once hits exceeds this value, and -1 marks an
     * unbreakable class.
     */
    private int allowedHits = -1;
    private int legs;
    /**
     * flightTicks counts every flight tick; restTicks counts consecutive near-still ticks on the
     * ground and resets on any faster tick.
     */
    private int flightTicks;
    private int restTicks;
    private BlockPos target = BlockPos.ZERO;
    private Pose targetPose = Pose.UPRIGHT;
    private int targetYaw16;
    /**
     * Ids of entities already hit, so each entity is struck at most once per prop; not saved.
     */
    private final Set<Integer> struck = new HashSet<>();
    /**
     * Guards LIVE so each instance is counted up once and down once.
     */
    private boolean counted;

    // Client-side interpolation state (never synced)
    public float roll, prevRoll, spin, prevSpin, rollLie, prevRollLie;

    public PropEntity(EntityType<? extends PropEntity> type, Level level) {
        super(type, level);
        // Keeps collision active so move() in tickFlight is stopped by blocks, which the per-axis
        // hit detection relies on.
        this.noPhysics = false;
    }

    public static int live() { return LIVE.get(); }

    // --- Spawning ---

    public static @Nullable PropEntity flying(ServerLevel level, Vec3 muzzle, Vec3 velocity,
                                              BlockState state, PhysikRules.ThrowClass tc, int hits,
                                              int legs, @Nullable Entity thrower) {
        // Without a thrower rotation, the random spin branch of the full overload is used.
        return flying(level, muzzle, velocity, state, tc, hits, legs, thrower, null);
    }

    public static @Nullable PropEntity flying(ServerLevel level, Vec3 muzzle, Vec3 velocity,
                                              BlockState state, PhysikRules.ThrowClass tc, int hits,
                                              int legs, @Nullable Entity thrower,
                                              @Nullable Vec3 throwerOmega) {
        // Falls back to a cap of 64 when reading the config throws.
        int cap;
        try {
            cap = PhysikConfig.MAX_FLYING_TOTAL.get();
        } catch (RuntimeException e) {
            cap = 64;
        }
        // At the cap, no entity is created and the caller gets null.
        if (LIVE.get() >= cap) return null;
        PropEntity e = new PropEntity(B7Physik.PROP.get(), level);
        e.entityData.set(DATA_STATE, state);
        e.entityData.set(DATA_MODE, FLYING);
        e.cls = tc.id();
        e.hits = hits;
        e.legs = legs;
        e.owner = thrower == null ? null : thrower.getUUID();
        e.look(Pose.UPRIGHT, 0, legs);
        // Unbreakable classes keep -1; otherwise a uniform pick from hitsMin to hitsMax, e.g. min
        // 1, max 3 gives 1 + nextInt(3), i.e. 1 to 3; max not above min gives exactly min.
        e.allowedHits = tc.unbreakable() ? -1
                : tc.hitsMin() + (tc.hitsMax() > tc.hitsMin()
                ? level.getRandom().nextInt(tc.hitsMax() - tc.hitsMin() + 1) : 0);
        float speed = (float) velocity.length();
        if (throwerOmega != null && speed > 1.0e-4) {
            // Uebernahme der Werferdrehung: Drehachse waagerecht und senkrecht zur Flugrichtung.
            Vec3 fwd = velocity.normalize();
            // Up crossed with the flight direction gives the horizontal axis perpendicular to
            // flight; for a throw straight up or down it is near zero, and the yaw rate becomes 0.
            Vec3 spinAxis = new Vec3(0, 1, 0).cross(fwd);
            double yawRate = spinAxis.lengthSqr() < 1.0e-6
                    ? 0 : throwerOmega.dot(spinAxis.normalize()) * 57.2958 / 20.0;
            // 57.2958 converts radians to degrees and /20 spreads them over 20 ticks per second,
            // e.g. a rotation of 2 about the spin axis gives about 5.73 degrees per tick.
            double tipRate = -throwerOmega.y * 57.2958 / 20.0;
            // Random-signed extra that grows with speed, e.g. speed 1.0 adds ±4.5 degrees per
            // tick.
            float jitter = (speed * 4.0f + 0.5f) * (level.getRandom().nextBoolean() ? 1 : -1);
            // Roll is clamped to ±60 and spin to ±45 degrees per tick.
            e.entityData.set(DATA_ROLL_RATE, tc.rolls()
                    ? 0.0f : (float) Math.max(-60, Math.min(60, yawRate + jitter)));
            e.entityData.set(DATA_SPIN_RATE, (float) Math.max(-45, Math.min(45, tipRate)));
        } else {
            // Random-signed rates from speed alone, e.g. speed 1.0 gives roll 44 and spin 20
            // degrees per tick.
            e.entityData.set(DATA_ROLL_RATE, tc.rolls()
                    ? 0.0f : (speed * 40.0f + 4.0f) * (level.getRandom().nextBoolean() ? 1 : -1));
            e.entityData.set(DATA_SPIN_RATE, (speed * 18.0f + 2.0f) * (level.getRandom().nextBoolean() ? 1 : -1));
        }
        // Faces along the thrower's yaw, or a random yaw when there is no thrower.
        e.snapTo(muzzle.x, muzzle.y, muzzle.z, thrower == null ? level.getRandom().nextFloat() * 360 : thrower.getYRot(), 0);
        e.setDeltaMovement(velocity);
        // Returns null when the level rejects the entity, so callers must handle a failed spawn.
        return level.addFreshEntity(e) ? e : null;
    }

    /**
     * Moves at a constant per-tick delta from the bottom center of from to that of to, e.g. two
     * blocks in 4 ticks gives 0.5 per tick; the display shows the target pose throughout.
     */
    public static @Nullable PropEntity slide(ServerLevel level, BlockPos from, BlockPos to, BlockState state,
                                             int durationTicks, Pose targetPose, int targetYaw16, int legs,
                                             int hits, String cls) {
        PropEntity e = new PropEntity(B7Physik.PROP.get(), level);
        e.entityData.set(DATA_STATE, state);
        e.entityData.set(DATA_MODE, SLIDE);
        e.entityData.set(DATA_DURATION, durationTicks);
        e.target = to.immutable();
        e.targetPose = targetPose;
        e.targetYaw16 = targetYaw16;
        e.legs = legs;
        e.hits = hits;
        e.cls = cls == null ? "" : cls;
        e.look(targetPose, targetYaw16, legs);
        e.snapTo(from.getX() + 0.5, from.getY(), from.getZ() + 0.5, 0, 0);
        e.setDeltaMovement(Vec3.atBottomCenterOf(to).subtract(Vec3.atBottomCenterOf(from)).scale(1.0 / durationTicks));
        // Added through SlidePartMarks.addAndTake rather than addFreshEntity; a false result
        // yields null.
        return SlidePartMarks.addAndTake(level, e, from, state) ? e : null;
    }

    /**
     * @param legs starting footprint of the tipping block; rotated together with the block state on landing.
     */
    public static @Nullable PropEntity tip(ServerLevel level, BlockPos overhang, BlockPos freeCell,
                                           BlockState state, Direction dir, int toSide16, int legs,
                                           int durationTicks, String cls) {
        // Gets no velocity and stays at the overhang cell; tickTip only waits out the duration,
        // then places the block lying on its side in freeCell.
        PropEntity e = new PropEntity(B7Physik.PROP.get(), level);
        e.entityData.set(DATA_STATE, state);
        e.entityData.set(DATA_MODE, TIP);
        e.entityData.set(DATA_DIR, dir);
        e.entityData.set(DATA_DURATION, durationTicks);
        e.target = freeCell.immutable();
        e.targetPose = Pose.SIDE;
        e.targetYaw16 = toSide16;
        e.legs = legs;
        e.look(Pose.UPRIGHT, 0, legs);
        e.cls = cls == null ? "" : cls;
        e.snapTo(overhang.getX() + 0.5, overhang.getY(), overhang.getZ() + 0.5, 0, 0);
        return level.addFreshEntity(e) ? e : null;
    }

    // --- Accessors ---

    public BlockState state() { return entityData.get(DATA_STATE); }
    public String cls() { return cls; }
    public int hits() { return hits; }
    public int legs() { return legs; }
    public byte mode() { return entityData.get(DATA_MODE); }
    public Direction tipDir() { return entityData.get(DATA_DIR); }
    /**
     * Clamped so the tick comparison and any reader never see a zero length.
     */
    public int duration() { return Math.max(1, entityData.get(DATA_DURATION)); }
    public Pose targetPose() { return targetPose; }
    public int targetYaw16() { return targetYaw16; }

    /** Server-seitig gesetzte Ausrichtung fuer die Darstellung: Lage, Yaw16 und Beine in einem Int. */
    public Pose lookPose() { return Pose.byId(entityData.get(DATA_LOOK) & 7); }
    public int lookYaw16() { return (entityData.get(DATA_LOOK) >> 3) & 0xF; }
    public int lookLegs() { return (entityData.get(DATA_LOOK) >> 7) & 0xF; }

    /**
     * Packs pose, yaw and legs for the lookPose, lookYaw16 and lookLegs readers, e.g. ordinal 2,
     * yaw16 5, legs 3 gives 2 | 40 | 384 = 426; bits above each field's width are cut off.
     */
    private void look(Pose pose, int yaw16, int legs) {
        entityData.set(DATA_LOOK, (pose.ordinal() & 7)
                | ((yaw16 & 0xF) << 3) | ((legs & 0xF) << 7));
    }
    public @Nullable UUID owner() { return owner; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults match the read fallbacks: AIR, FLYING, NORTH, duration 6, and NaN for the axis
        // meaning not lying.
        builder.define(DATA_STATE, Blocks.AIR.defaultBlockState());
        builder.define(DATA_MODE, FLYING);
        builder.define(DATA_ROLL_RATE, 0.0f);
        builder.define(DATA_SPIN_RATE, 0.0f);
        builder.define(DATA_DIR, Direction.NORTH);
        builder.define(DATA_DURATION, 6);
        builder.define(DATA_LOOK, 0);
        builder.define(DATA_AXIS, Float.NaN);
    }

    /** Visuelle Achse der Liegephase (Grad, Entity-Yaw-Schema) oder NaN. */
    public float achse() { return entityData.get(DATA_AXIS); }

    /**
     * Decides which classes may lie down and roll on a ground hit: any rolling class plus the ids
     * glas and farbeimer; null gives false.
     */
    static boolean rund(PhysikRules.@Nullable ThrowClass tc) {
        return tc != null && (tc.rolls() || tc.id().equals("glas") || tc.id().equals("farbeimer"));
    }

    /** Chance je Wurfklasse, sich beim Aufprall hinzulegen. */
    static float liegeChance(PhysikRules.ThrowClass tc) {
        // Compared against nextFloat(), so 0.8 means an 80 percent chance per qualifying ground
        // hit.
        return switch (tc.id()) {
            case "eimer", "farbeimer" -> 0.55f;
            case "glas" -> 0.8f;
            default -> 0.7f;
        };
    }

    @Override
    protected InterpolationHandler createInterpolationHandler() {
        // Client positions are blended linearly over three steps between server updates.
        return LinearInterpolationHandler.create(this, 3);
    }

    @Override
    public void onAddedToLevel() {
        Bruecke.onAddedToLevel(this);
        // Only server instances count, so client copies leave LIVE untouched.
        if (!level().isClientSide() && !counted) {
            counted = true;
            LIVE.incrementAndGet();
        }
    }

    @Override
    public void onRemovedFromLevel() {
        Bruecke.onRemovedFromLevel(this);
        // Decrements only if this instance was counted, which keeps LIVE from going below the
        // number of server instances.
        if (counted) {
            counted = false;
            LIVE.decrementAndGet();
        }
    }

    @Override
    public boolean isPickable() { return false; }

    @Override
    public boolean isPushable() { return false; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource damageSource, float amount) { return false; }

    // --- Tick ---

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            // Previous values are copied before updating so the renderer can blend between the
            // last and the current tick.
            prevRoll = roll;
            prevSpin = spin;
            prevRollLie = rollLie;
            // Die Liegerolle wird allein aus der synchronisierten Weltbewegung
            // berechnet — deterministisch, ohne Zufall, identisch auf jedem Client.
            float lageAchse = achse();
            if (!Float.isNaN(lageAchse)) {
                double a = Math.toRadians(lageAchse);
                // Bewegungsanteil in Rollrichtung
                double abRoll = (getX() - xo) * -Math.cos(a)
                        + (getZ() - zo) * -Math.sin(a);
                AABB bb = Pose.reference(state());
                // Radius is half the smaller horizontal extent of the reference box, at least 0.05
                // to avoid huge or infinite rolls.
                double radius = Math.max(0.05, Math.min(bb.maxX - bb.minX,
                        bb.maxZ - bb.minZ) / 2);
                rollLie += (float) (abRoll / radius);
            }
            if (mode() == FLYING && !onGround()) {
                roll += entityData.get(DATA_ROLL_RATE);
                spin += entityData.get(DATA_SPIN_RATE);
            }
            // Clients do no physics; everything below runs on the server only.
            return;
        }
        ServerLevel sl = (ServerLevel) level();
        try {
            switch (mode()) {
                case SLIDE -> tickSlide(sl);
                case TIP -> tickTip(sl);
                default -> tickFlight(sl);
            }
        } catch (RuntimeException ex) {
            B7Physik.LOGGER.error("B7PHYSIK fliegendes Ding bei {} fehlerhaft, wird abgelegt", blockPosition(), ex);
            land(sl, true);
        }
    }

    private void tickSlide(ServerLevel level) {
        // Position is set directly, without collision, so nothing stops the slide; at the end the
        // block goes to target, wherever the entity has drifted.
        if (tickCount >= duration()) {
            finishAt(level, target, targetPose, targetYaw16);
            return;
        }
        Vec3 d = getDeltaMovement();
        setPos(getX() + d.x, getY() + d.y, getZ() + d.z);
    }

    private void tickTip(ServerLevel level) {
        if (tickCount >= duration()) {
            // Rotate state and legs back by the quarter turns of the target yaw.
            int quarters = Math.floorMod(targetYaw16, 16) / 4;
            BlockState reconciled = Placement.rotate(state(), -quarters);
            legs = Pose.rotateLegs(legs, -quarters);
            finishAt(level, target, targetPose, targetYaw16, reconciled);
        }
    }

    private void finishAt(ServerLevel level, BlockPos pos, Pose pose, int yaw16) {
        finishAt(level, pos, pose, yaw16, state());
    }

    /**
     * Tries the exact cell if free, then a cell found near it, and otherwise hands the block to
     * dropIfUnmarked; placement, drop and discard all go through SlidePartMarks with this entity.
     */
    private void finishAt(ServerLevel level, BlockPos pos, Pose pose, int yaw16, BlockState state) {
        boolean placed = Placement.free(level, pos) && SlidePartMarks.place(level, pos, state, pose, yaw16,
                legs, hits, cls, null, this);
        if (!placed) {
            BlockPos fallback = Placement.findCell(level, pos, null);
            placed = fallback != null && SlidePartMarks.place(level, fallback, state, pose, yaw16,
                    legs, hits, cls, null, this);
        }
        if (!placed) SlidePartMarks.dropIfUnmarked(level, position(), state, this);
        SlidePartMarks.discardIfUnmarked(this);
    }

    /**
     * May return null when neither the id nor the state resolves; tickFlight then discards.
     */
    private PhysikRules.ThrowClass throwClass() {
        PhysikRules.ThrowClass tc = PhysikRules.throwClassById(cls);
        return tc != null ? tc : PhysikRules.throwClass(state());
    }

    /**
     * Order matters: the removal checks (air or unknown class, more than 8 below the world, lava,
     * time limit) run before the velocity is integrated, entities are swept, the entity moves,
     * blocked axes bounce, impacts are handled, and rest detection may land it.
     */
    private void tickFlight(ServerLevel level) {
        BlockState state = state();
        PhysikRules.ThrowClass tc = throwClass();
        if (state.isAir() || tc == null) {
            discard();
            return;
        }
        flightTicks++;
        int maxTicks;
        try {
            maxTicks = PhysikConfig.FLIGHT_MAX_TICKS.get();
        } catch (RuntimeException e) {
            // Flight limit falls back to 200 ticks when the config read throws.
            maxTicks = 200;
        }
        if (getY() < level.getMinY() - 8) {
            discard();
            return;
        }
        if (isInLava()) {
            Noise.sound(level, position(), SoundEvents.LAVA_EXTINGUISH, 0.6f, 1.2f);
            discard();
            return;
        }
        if (flightTicks > maxTicks) {
            // Overlong flights are placed where they are instead of vanishing.
            land(level, false);
            return;
        }

        Vec3 v = getDeltaMovement();
        boolean inWater = isInWater();
        // Gravity first, then drag, e.g. (0.5, 0, 0) in air becomes (0.4925, -0.0443, 0); in water
        // gravity is 0.01125 and drag 0.8.
        Vec3 step = v.add(0, -(inWater ? GRAVITY * 0.25 : GRAVITY), 0)
                .scale(inWater ? 0.8 : 0.985);

        // Sweep for living entities in the flight path
        if (step.lengthSqr() > 0.01) {
            // Only steps longer than 0.1 sweep; the box covers the whole step plus 0.2 so fast
            // props cannot skip past a body.
            AABB sweep = getBoundingBox().expandTowards(step).inflate(0.2);
            List<LivingEntity> hitEntities = level.getEntitiesOfClass(LivingEntity.class, sweep,
                    e -> e.isAlive() && !e.isSpectator() && !struck.contains(e.getId())
                            && (flightTicks >= 16 || owner == null || !owner.equals(e.getUUID())));
            // Only the first match is hit this tick; its id is recorded before hitEntity so it is
            // never struck twice.
            if (!hitEntities.isEmpty()) {
                LivingEntity entity = hitEntities.get(0);
                struck.add(entity.getId());
                hitEntity(level, entity, step, tc);
                // The step reverses at a quarter of its speed with a small lift, e.g. 0.8 becomes
                // about 0.206, passed on as an impact speed of about 0.82; a true result means the
                // prop broke and was discarded.
                step = step.scale(-0.25).add(0, 0.05, 0);
                if (impact(level, step.length() * 4.0, tc, null)) return;
            }
        }

        Vec3 before = position();
        move(MoverType.SELF, step);
        Vec3 actual = position().subtract(before);
        // An axis counts as blocked only if its requested component exceeded 0.001 and the actual
        // move fell more than 0.0001 short.
        boolean hitX = Math.abs(step.x - actual.x) > 1.0e-4 && Math.abs(step.x) > 1.0e-3;
        boolean hitZ = Math.abs(step.z - actual.z) > 1.0e-4 && Math.abs(step.z) > 1.0e-3;
        boolean hitY = Math.abs(step.y - actual.y) > 1.0e-4 && Math.abs(step.y) > 1.0e-3;

        double impactSpeed = 0;
        BlockPos struckCell = null;
        double nx = step.x, ny = step.y, nz = step.z;
        if (hitX) {
            impactSpeed = Math.max(impactSpeed, Math.abs(step.x));
            // The struck cell is half a block ahead on the blocked axis and 0.2 above the feet; a
            // Z hit overwrites an X hit, and a Y hit only fills it if neither set it.
            struckCell = BlockPos.containing(getX() + Math.signum(step.x) * 0.5, getY() + 0.2, getZ());
            nx = -step.x * tc.bounce();
        }
        if (hitZ) {
            impactSpeed = Math.max(impactSpeed, Math.abs(step.z));
            struckCell = BlockPos.containing(getX(), getY() + 0.2, getZ() + Math.signum(step.z) * 0.5);
            nz = -step.z * tc.bounce();
        }
        if (hitY) {
            impactSpeed = Math.max(impactSpeed, Math.abs(step.y));
            if (struckCell == null) {
                struckCell = BlockPos.containing(getX(), getY() + Math.signum(step.y) * 0.6, getZ());
            }
            // Vertical speeds up to 0.12 stop instead of bouncing, which ends endless small hops.
            ny = Math.abs(step.y) > 0.12 ? -step.y * tc.bounce() : 0;
            if (step.y < 0) {
                // Runde Koerper koennen sich beim Bodenaufprall hinlegen und rollen dann
                float lageAchse = achse();
                double hv = Math.sqrt(nx * nx + nz * nz);
                if (rund(tc) && Float.isNaN(lageAchse) && hv > 0.02
                        && level.getRandom().nextFloat() < liegeChance(tc)) {
                    // Mantellinie in Bewegungsrichtung -> Rollachse senkrecht dazu
                    lageAchse = (float) (Mth.atan2(-nx, nz) * 180.0 / Mth.PI) + 90f;
                    entityData.set(DATA_AXIS, lageAchse);
                }
                // Non-rolling classes keep at most 60 percent of horizontal speed per ground hit.
                double keep = tc.rolls() ? tc.friction() : Math.min(tc.friction(), 0.6);
                if (!Float.isNaN(lageAchse)) {
                    // Liegend: der Anteil in Rollrichtung bleibt fast erhalten,
                    // der Anteil quer dazu wird halbiert.
                    double a = Math.toRadians(lageAchse);
                    double ux = -Math.cos(a), uz = -Math.sin(a);
                    double par = nx * ux + nz * uz;
                    // Along the roll direction at least 93 percent is kept; across it half, so a
                    // lying body keeps rolling its own way.
                    double rest = Math.max(tc.friction(), 0.93);
                    double perpX = nx - par * ux, perpZ = nz - par * uz;
                    nx = par * ux * rest + perpX * 0.5;
                    nz = par * uz * rest + perpZ * 0.5;
                } else {
                    nx *= keep;
                    nz *= keep;
                }
            }
        }
        if (hitX || hitY || hitZ) {
            // A stack hit faster than 0.06 is pushed with 60 percent of the horizontal step before
            // the impact is judged.
            if (struckCell != null && impactSpeed > 0.06 && Stapel.istStapel(level, struckCell)) {
                Stapel.anstossen(level, struckCell, step.multiply(1, 0, 1).scale(0.6), this);
            }
            if (impact(level, impactSpeed, tc, struckCell)) return;
        }
        setDeltaMovement(nx, ny, nz);

        BlockPos currentCell = blockPosition();
        // Swing relay is poked every second flight tick only.
        if (flightTicks % 2 == 0) {
            SwingRelay.pokeFromServer(level, currentCell, step, position());
        }

        double horizontal = Math.sqrt(nx * nx + nz * nz);
        boolean liegt = !Float.isNaN(achse());
        // Lying bodies count as still only below 0.008 horizontal speed instead of 0.03, so they
        // roll out longer; three still ticks in a row on the ground land the prop.
        if (onGround() && horizontal < (liegt ? 0.008 : 0.03) && Math.abs(ny) < 0.06) {
            restTicks++;
            if (restTicks >= 3) land(level, false);
        } else {
            restTicks = 0;
        }

        // Yaw follows horizontal motion unless lying, where the fixed axis decides orientation at
        // landing.
        if (horizontal > 0.01 && !liegt) {
            setYRot((float) (Mth.atan2(-nx, nz) * 180.0 / Mth.PI));
        }
    }

    /**
     * factor = speed over the class weight's break speed, capped at 1.3; damage = class damage
     * times factor^1.5, capped by the smaller of the class cap and DAMAGE_CAP, then scaled by the
     * player thrower's skill (1.0 otherwise). Example: MEDIUM, speed 1.5 gives factor 1.3 and
     * about 1.48 times the base damage.
     */
    private void hitEntity(ServerLevel level, LivingEntity victim, Vec3 velocity, PhysikRules.ThrowClass tc) {
        double breakSpeed = switch (tc.weight()) {
            case MEDIUM -> safe(PhysikConfig.SPEED_MEDIUM, 0.75);
            case HEAVY -> safe(PhysikConfig.SPEED_HEAVY, 0.45);
            default -> safe(PhysikConfig.SPEED_LIGHT, 1.1);
        };
        double speed = velocity.length();
        double factor = Math.min(1.3, speed / Math.max(0.05, breakSpeed));
        double damage = Math.min(tc.damage() * Math.pow(factor, 1.5),
                Math.min(tc.cap(), safe(PhysikConfig.DAMAGE_CAP, 2.4)));

        Entity throwerEntity = owner == null ? null : level.getEntity(owner);
        double skill = (throwerEntity instanceof Player p) ? Fertigkeit.wurf(p) : 1.0;
        damage *= skill;

        // The prop is the direct source and the thrower the cause, or the prop itself when the
        // thrower is absent or unloaded.
        DamageSource source = level.damageSources().thrown(this, throwerEntity == null ? this : throwerEntity);
        // Damage of 0.05 or less is skipped, while LIGHT classes never knock back.
        if (damage > 0.05) {
            victim.hurtServer(level, source, (float) damage);
        }
        if (tc.weight() != PhysikRules.Weight.LIGHT) {
            double knockStrength = tc.weight() == PhysikRules.Weight.HEAVY ? 0.55 : 0.35;
            victim.knockback(knockStrength * factor, -velocity.x, -velocity.z, source, (float) damage);
        }
        Noise.sound(level, position(), MaterialSounds.impact(tc.material()), 0.9f, 0.9f);
        // Tracing is turned on by the JVM system property b7.physik.trace.
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK hit {} dmg={} speed={} cls={} kraft={}",
                    victim.getType().toShortString(), String.format("%.2f", damage),
                    String.format("%.2f", speed), tc.id(), String.format(Locale.ROOT, "%.2f", skill));
        }
    }

    private static double safe(ModConfigSpec.DoubleValue cfg, double fallback) {
        // Returns the fallback whenever reading the config value throws.
        try { return cfg.get(); } catch (RuntimeException e) { return fallback; }
    }

    /**
     * Returns true only when the prop broke and was discarded, so callers must stop ticking;
     * speeds below 0.04 do nothing.
     */
    private boolean impact(ServerLevel level, double speed, PhysikRules.ThrowClass tc, @Nullable BlockPos struckCell) {
        if (speed < 0.04) return false;
        ServerPlayer thrower = owner == null ? null
                : (level.getEntity(owner) instanceof ServerPlayer sp ? sp : null);

        // Glass material needs at least 0.2 to count as a breaking hit, even if the class break
        // speed is lower.
        boolean tryBreak = speed >= ("glas".equals(tc.material()) ? Math.max(tc.breakSpeed(), 0.2) : tc.breakSpeed());
        if (struckCell != null && speed > 0.35 && (tc.weight() != PhysikRules.Weight.LIGHT
                || "stein".equals(tc.material()) || "metall".equals(tc.material()))) {
            SwingRelay.thrownHit(level, struckCell, level.getBlockState(struckCell), thrower, this);
        }
        if (tryBreak && !tc.unbreakable()) {
            // Each breaking hit counts up, e.g. allowedHits 2 breaks on the third.
            hits++;
            if (hits > allowedHits) {
                Breakage.breakObject(level, position(), state(), tc, thrower);
                discard();
                return true;
            }
        }
        // Force-scaled noise: hard hits are loud, glancing hits quiet
        float forceRatio = (float) Math.min(1.0, speed / (tc.weight() == PhysikRules.Weight.LIGHT ? 1.1
                : tc.weight() == PhysikRules.Weight.MEDIUM ? 0.75 : 0.45));
        Noise.sound(level, position(), MaterialSounds.impact(tc.material()),
                0.35f + 0.65f * forceRatio, 0.85f + level.getRandom().nextFloat() * 0.3f);
        SoundEvent rattle = MaterialSounds.rattle(tc.material());
        // A rattle plays only above a force ratio of 0.2 and only if the material has one.
        if (rattle != null && forceRatio > 0.2f) {
            Noise.sound(level, position(), rattle, 0.3f + 0.5f * forceRatio,
                    1.1f + level.getRandom().nextFloat() * 0.3f);
        }
        // Aufprallgeraeusch der Wurfklasse, nach Wucht skaliert; zu schwache Treffer bleiben still
        PhysikRules.Noise crash = tc.impactNoise();
        // The class noise is scaled between 40 and 100 percent of strength and range; the duration
        // in ticks stays unscaled.
        if (!crash.silent() && forceRatio > 0.15f) {
            double scale = 0.4 + 0.6 * forceRatio;
            Noise.emit(level, position(), new PhysikRules.Noise(
                    crash.strength() * scale, crash.range() * scale, crash.ticks()), thrower);
        }
        // Uses the velocity from before this tick's update, because setDeltaMovement runs only
        // after impact returns.
        if (struckCell != null) SwingRelay.pokeFromServer(level, struckCell, getDeltaMovement(), position());
        return false;
    }

    private void land(ServerLevel level, boolean emergency) {
        // Held by SlidePartMarks: landing is left to it.
        if (SlidePartMarks.held(this)) return;
        BlockState state = state();
        PhysikRules.ThrowClass tc = throwClass();
        // The anchor is 0.1 above the feet so a prop resting on a surface maps to the cell it sits
        // in.
        BlockPos anchor = BlockPos.containing(getX(), getY() + 0.1, getZ());
        // Liegend gelandet: Lage SIDE, Richtung aus der Rollachse
        float axis = achse();
        Pose pose = Float.isNaN(axis) ? restingPose(tc, level) : Pose.SIDE;
        // Degrees are rounded to sixteenths, e.g. yaw 100 gives round(4.44) = 4, and -30 gives -1,
        // which floorMod makes 15.
        int yaw16 = Math.floorMod(Math.round((Float.isNaN(axis) ? getYRot() : axis) / 22.5f), 16);
        if (state.getBlock() instanceof DebrisBlock) {
            // debris is added to the landing cell
            Placement.addDebris(level, anchor, state.getValue(DebrisBlock.KIND), state.getValue(DebrisBlock.AMOUNT), null);
            discard();
            return;
        }
        BlockPos cell = Placement.findCell(level, anchor, null);
        // Placement is skipped when no cell is found; the entity is discarded on every path past
        // the held check.
        boolean ok = cell != null && Placement.place(level, cell, state, pose, yaw16, legs, hits, cls, null);
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK gelandet {} bei {} lage={} yaw16={} achse={} ok={} nach {} ticks",
                    state.getBlock(), cell, pose, yaw16, axis, ok, flightTicks);
        }
        if (!ok) {
            // no free cell -> dropped as an item
            Placement.dropAsLoot(level, position(), state);
        }
        discard();
    }

    /** Zufaellige Ruhelage je Wurfklasse. */
    private Pose restingPose(PhysikRules.ThrowClass tc, ServerLevel level) {
        // One random draw picks the pose, e.g. for stuhl 0.6 gives UPRIGHT and 0.9 gives UPSIDE; a
        // null class stays upright.
        if (tc == null) return Pose.UPRIGHT;
        float r = level.getRandom().nextFloat();
        return switch (tc.id()) {
            case "dose", "eimer", "reifen" -> r < 0.7f ? Pose.SIDE : Pose.UPRIGHT;
            case "stuhl", "stuhl_metall" -> r < 0.55f ? Pose.SIDE : r < 0.85f ? Pose.UPRIGHT : Pose.UPSIDE;
            case "kleingeraet", "grossgeraet", "plastik", "metall", "moebel_schwer" -> r < 0.5f ? Pose.UPRIGHT : Pose.SIDE;
            case "glas", "keramik" -> r < 0.4f ? Pose.UPRIGHT : Pose.SIDE;
            default -> Pose.UPRIGHT;
        };
    }

    // --- NBT ---

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Missing keys fall back to the synced defaults; the axis, look, roll and spin rates,
        // flight counters and struck set are not read, so a reloaded prop has NaN axis, zero rates
        // and look value 0.
        entityData.set(DATA_STATE, input.read("state", BlockStateReadCompat.CODEC).orElse(Blocks.AIR.defaultBlockState()));
        // Mode is stored as an int and narrowed back to a byte.
        entityData.set(DATA_MODE, (byte) input.getIntOr("mode", FLYING));
        cls = input.getStringOr("cls", "");
        hits = input.getIntOr("hits", 0);
        allowedHits = input.getIntOr("allowed", -1);
        legs = input.getIntOr("legs", 0);
        owner = input.read("owner", UUIDUtil.CODEC).orElse(null);
        // The target is stored as a packed long and unpacked with BlockPos.of.
        target = BlockPos.of(input.getLongOr("target", BlockPos.ZERO.asLong()));
        targetPose = Pose.byId(input.getIntOr("pose", 0));
        targetYaw16 = input.getIntOr("yaw16", 0);
        // Fallback 2 is the 3D data value of NORTH, matching the synced default.
        entityData.set(DATA_DIR, Direction.from3DDataValue(input.getIntOr("dir", 2)));
        entityData.set(DATA_DURATION, input.getIntOr("duration", 6));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.store("state", BlockStateReadCompat.CODEC, state());
        output.putInt("mode", mode());
        output.putString("cls", cls);
        output.putInt("hits", hits);
        output.putInt("allowed", allowedHits);
        output.putInt("legs", legs);
        // The owner key is written only when set; reading an absent key yields null again.
        if (owner != null) output.store("owner", UUIDUtil.CODEC, owner);
        output.putLong("target", target.asLong());
        output.putInt("pose", targetPose.ordinal());
        output.putInt("yaw16", targetYaw16);
        output.putInt("dir", tipDir().get3DDataValue());
        output.putInt("duration", entityData.get(DATA_DURATION));
    }
}
