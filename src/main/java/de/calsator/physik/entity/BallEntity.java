/*
 * Runs a ball entity that the server simulates itself and each client predicts locally. On the
 * server, tick() advances the shared state `st` through BallPhysics.step, routes impact events to
 * event()/scored() for sounds, noise and score handling, and pushes the ball out of nearby living
 * bodies with bodies(). When the ball comes to rest, BallService.settle either removes it or the
 * ball is parked until a timer runs out or a body touches it. sync() sends BallSync packets every
 * 10 ticks and after any impact. On the client, clientTick() predicts the ball forward without
 * events, and applySync() replays each packet forward to the local tick, blending small errors
 * through a decaying offset. `st` always holds the ball's centre, while the entity position is its
 * foot at centre y minus the kind's radius.
 */
package de.calsator.physik.entity;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.api.PhysikEvents;
import de.calsator.physik.core.BallKind;
import de.calsator.physik.core.BallPhysics;
import de.calsator.physik.core.HoopDefs;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.net.Payloads;
import de.calsator.physik.server.BallService;
import de.calsator.physik.server.Noise;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.PositionAndRotation;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LinearInterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PositionPath;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.NeoFabEntity;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Der physische Ball — eine kollidierbare Entity.
 *
 * <p>Server: simuliert mit {@link BallPhysics} und synchronisiert den Zustand zum Client.
 * Client: prädiziert vorwärts und blendet Korrekturen weich aus.
 */
public final class BallEntity extends Entity implements NeoFabEntity {

    /**
     * spawn() stores the kind's ordinal here, and kind() decodes it with BallKind.byId.
     */
    private static final EntityDataAccessor<Byte> DATA_KIND =
            SynchedEntityData.defineId(BallEntity.class, EntityDataSerializers.BYTE);
    /**
     * Entity id of the ball's owner, or -1 when it has none; owner() resolves it only to a
     * ServerPlayer.
     */
    private static final EntityDataAccessor<Integer> DATA_OWNER =
            SynchedEntityData.defineId(BallEntity.class, EntityDataSerializers.INT);

    /** Anzahl der lebenden Bälle auf dem Server. */
    private static final AtomicInteger LIVE = new AtomicInteger();

    /**
     * Centre position and velocity, shared by the server simulation, client prediction, sync
     * packets and save data.
     */
    public final BallPhysics.State st = new BallPhysics.State();
    /**
     * Set once spawn, loading, adopt, applySync or the client's entry hook has filled `st`; a
     * server ball without it is discarded, and the client skips prediction.
     */
    private boolean hasState;
    /**
     * Ensures each ball changes LIVE by exactly one on add and one on remove, even if the hooks
     * run again.
     */
    private boolean counted;
    /**
     * Ticks left until the next periodic sync; sync() sets it to 10, and impacts set it to 0.
     */
    private int syncCooldown;
    /**
     * Spacing between emitted noise events, reset to 10 ticks by each hard impact.
     */
    private int noiseCooldown;
    /**
     * Game time at spawn; in this class only spawn() sets it, so a ball loaded from disk reads 0.
     */
    private long spawnTick;
    /** Server: verbleibende Ruheticks, in denen nicht simuliert wird. */
    private int sleep;

    /** Client: visueller Korrektur-Offset zur Serverposition. */
    public double offX, offY, offZ;
    /** Client: Rollachse und -winkel (Grad) für die Darstellung. */
    public double rollAxisX = 1, rollAxisZ = 0;
    /**
     * prevRoll holds the roll value from before the current client tick; both are in degrees and
     * grow with the rolled distance.
     */
    public float roll, prevRoll;

    /** Zähler je Ereignistyp. */
    public static final long[] EVENTS = new long[7];

    public BallEntity(EntityType<? extends BallEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true; // wir kollidieren selbst
    }

    @Override
    protected InterpolationHandler createInterpolationHandler() {
        // Vanilla-Handler delegieren, aber selbst nicht interpolieren —
        // die Position setzt clientTick.
        InterpolationHandler delegate = LinearInterpolationHandler.create(this);
        // Every call is forwarded to the vanilla handler except interpolate(), which does nothing,
        // so incoming network positions are recorded as targets but never move the entity;
        // clientTick alone sets the position.
        return new InterpolationHandler() {
            @Override
            public PositionAndRotation target() {
                return delegate.target();
            }

            @Override
            public boolean interpolateTo(PositionPath path, float steps,
                    float speedMultiplier, boolean finish) {
                return delegate.interpolateTo(path, steps, speedMultiplier, finish);
            }

            @Override
            public void applyPredictedMovement(Vec3 delta) {
                delegate.applyPredictedMovement(delta);
            }

            @Override
            public boolean hasActiveInterpolation() {
                return delegate.hasActiveInterpolation();
            }

            @Override
            public void cancel() {
                delegate.cancel();
            }

            @Override
            public void interpolate() {}
        };
    }

    public static int live() {
        return LIVE.get();
    }

    public BallKind kind() {
        return BallKind.byId(entityData.get(DATA_KIND));
    }

    public int ownerId() {
        return entityData.get(DATA_OWNER);
    }

    /**
     * Spawnt einen Ball und liefert ihn zurück — oder {@code null}, wenn das
     * {@code max_balls}-Budget erschöpft ist oder der Ball nicht in die Welt
     * eingefügt werden konnte.
     */
    public static @Nullable BallEntity spawn(ServerLevel level, BallKind kind, Vec3 at, Vec3 velocity,
            @Nullable Entity owner) {
        // Falls back to a budget of 32 balls when reading the config throws.
        int max; try { max = PhysikConfig.MAX_BALLS.get(); } catch (RuntimeException e) { max = 32; }
        // LIVE counts only balls already added on the server, so the budget also covers balls from
        // other callers.
        if (LIVE.get() >= max) return null;

        BallEntity b = new BallEntity(B7Physik.BALL.get(), level);
        // The ordinal is stored as a byte, so kind ids must fit in a byte.
        b.entityData.set(DATA_KIND, (byte) kind.ordinal());
        b.entityData.set(DATA_OWNER, owner == null ? -1 : owner.getId());
        b.st.x = at.x;
        b.st.y = at.y;
        b.st.z = at.z;
        b.st.vx = velocity.x;
        b.st.vy = velocity.y;
        b.st.vz = velocity.z;
        b.hasState = true;
        b.spawnTick = level.getGameTime();
        // Entity-Position liegt am Fuß des Balls, der Zustand im Mittelpunkt.
        b.snapTo(at.x, at.y - kind.radius, at.z, 0, 0);
        b.setDeltaMovement(velocity);
        // If the level refuses the entity, callers get null and no packet is sent.
        if (!level.addFreshEntity(b)) return null;
        // Sends the exact starting state at once and starts the 10-tick sync cycle.
        b.sync();
        return b;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        b.define(DATA_KIND, (byte) 0);
        b.define(DATA_OWNER, -1);
    }

    @Override
    public void onAddedToLevel() {
        Bruecke.onAddedToLevel(this);
        // Only server instances are counted, because max_balls is enforced on the server.
        if (!level().isClientSide() && !counted) {
            counted = true;
            LIVE.incrementAndGet();
        }
        // Der Client baut seinen Zustand aus dem Eintritt (sonst Sprung).
        if (level().isClientSide() && !hasState) {
            st.x = getX();
            // The radius is added back because the entity position is the foot, not the centre.
            st.y = getY() + kind().radius;
            st.z = getZ();
            Vec3 v = getDeltaMovement();
            st.vx = v.x;
            st.vy = v.y;
            st.vz = v.z;
            hasState = true;
        }
    }

    @Override
    public void onRemovedFromLevel() {
        Bruecke.onRemovedFromLevel(this);
        if (counted) {
            counted = false;
            LIVE.decrementAndGet();
        }
    }

    @Override
    public void tick() {
        super.tick();
        BallKind kind = kind();

        // The client never runs events, discards or sync logic; it only predicts.
        if (level().isClientSide()) {
            clientTick(kind);
            return;
        }

        ServerLevel level = (ServerLevel) level();
        if (!hasState) {
            discard();
            return;
        }

        // Geparkt: nur aufwachen, wenn die Ruhezeit abläuft oder ein Körper den Ball berührt.
        if (sleep > 0) {
            // With sleep=40, the method returns early for 39 ticks and simulation resumes on the
            // 40th; a touching body resumes it sooner, and bodies() has already pushed the ball
            // even while it is parked.
            if (--sleep > 0 && !bodies(level, kind)) return;
            // Clearing the rest counter prevents the ball from settling again in the very tick it
            // wakes.
            st.rest = 0;
        }

        // Impact events are passed to event() during the step; a false result removes the ball
        // with no event of its own.
        if (!BallPhysics.step(level, kind, st, (eventId, impact, at, def, pos) ->
                event(level, kind, eventId, impact, at, def, pos),
                level.getGameTime(), level.getMinY())) {
            discard(); // weg, leise
            return;
        }
        // Lebende Körper schieben den Ball.
        bodies(level, kind);
        // Moves the entity to the foot position after both the physics step and the body pushes.
        setPos(st.x, st.y - kind.radius, st.z);

        // Pre-decrement: after an event sets the cooldown to 0 it becomes -1, so the ball syncs in
        // the same tick; otherwise it syncs every 10 ticks.
        if (--syncCooldown <= 0) sync();
        if (noiseCooldown > 0) noiseCooldown--;

        // When the rest counter reaches 10, BallService.settle decides: true removes the ball,
        // false parks it.
        if (st.rest >= 10) {
            if (BallService.settle(level, this)) {
                discard();
            } else {
                // Liegen bleiben; ein berührender Körper weckt den Ball wieder.
                sleep = 40;
                // Velocity is zeroed and sent so that clients stop predicting motion for a parked
                // ball.
                st.vx = st.vy = st.vz = 0;
                sync();
            }
        }
        // Sicherheitsnetz gegen festgefahrene Bälle.
        if (tickCount > 6000 && st.speed() < 0.01 && BallService.settle(level, this)) {
            discard();
        }
    }

    /** Client: lokal vorwärts simulieren und den Korrektur-Offset abklingen lassen. */
    private void clientTick(BallKind kind) {
        if (!hasState) return;
        prevRoll = roll;
        double rolledBefore = st.rolled;

        // NO_EVENTS keeps client prediction from triggering sounds or scoring; the result is
        // ignored, so the client never discards the ball.
        BallPhysics.step(level(), kind, st, BallPhysics.NO_EVENTS, level().getGameTime(), level().getMinY());

        // Rollachse senkrecht zur horizontalen Bewegung, Rollwinkel aus der gerollten Strecke.
        double hv = Math.hypot(st.vx, st.vz);
        // The axis is the horizontal velocity turned 90 degrees: velocity (vx=1, vz=0) gives axis
        // (0, -1); below 1e-4 the previous axis is kept.
        if (hv > 1e-4) {
            rollAxisX = st.vz / hv;
            rollAxisZ = -st.vx / hv;
        }
        // The change in `st.rolled` is converted from radians to degrees, so 0.5 rad adds about
        // 28.6 degrees.
        roll += (float) Math.toDegrees(st.rolled - rolledBefore);

        // Korrektur weich abklingen lassen.
        offX *= 0.6;
        offY *= 0.6;
        offZ *= 0.6;
        setPos(st.x + offX, st.y - kind.radius + offY, st.z + offZ);
    }

    private void event(ServerLevel level, BallKind kind, int event, double impact,
            Vec3 at, HoopDefs.@Nullable Def def, @Nullable BlockPos pos) {
        // Impact is scaled to 0..1, so impact 0.2 gives intensity 0.5, a ground sound volume of
        // 0.25+0.6*0.5=0.55, and a slime pitch of 0.6.
        float intensity = (float) Math.min(1.0, impact / 0.4);
        // Only event ids 0 to 6 are counted, so an id outside the array cannot throw.
        if (event >= 0 && event < EVENTS.length) EVENTS[event]++;
        switch (event) {
            case BallPhysics.GROUND, BallPhysics.WALL -> {
                // Impacts above 0.03 only make a sound; above 0.12 they also emit noise, at most
                // once per 10 ticks.
                if (impact > 0.03) {
                    Noise.sound(level, at,
                            kind == BallKind.FOOT ? SoundEvents.WOOL_HIT : SoundEvents.SLIME_BLOCK_HIT,
                            0.25f + 0.6f * intensity,
                            kind == BallKind.FOOT ? 0.75f : 0.55f + 0.1f * intensity);
                }
                if (impact > 0.12 && noiseCooldown <= 0) {
                    noiseCooldown = 10;
                    Noise.emit(level, at, new PhysikRules.Noise(
                            0.25 + 0.30 * intensity,
                            8.0f + 8.0f * intensity, 40), owner(level));
                }
            }
            case BallPhysics.RING -> Noise.sound(level, at, SoundEvents.CHAIN_HIT,
                    0.4f + 0.6f * intensity, 1.5f + 0.3f * intensity);
            case BallPhysics.BOARD -> Noise.sound(level, at, SoundEvents.WOOD_HIT,
                    0.4f + 0.6f * intensity, 0.8f);
            case BallPhysics.NET -> {
                Noise.sound(level, at, SoundEvents.WOOL_STEP, 0.4f, 1.2f);
            }
            // GOAL and SCORE share one handler, told apart by the goal flag.
            case BallPhysics.SCORE, BallPhysics.GOAL -> scored(level, at, def, pos, event == BallPhysics.GOAL);
            default -> {}
        }
        syncCooldown = 0; // Stoß → sofort syncen
    }

    private void scored(ServerLevel level, Vec3 at, HoopDefs.@Nullable Def def,
            @Nullable BlockPos pos, boolean goal) {
        Noise.sound(level, at, goal ? SoundEvents.WOOL_PLACE : SoundEvents.BRUSH_GENERIC,
                1.0f, goal ? 0.7f : 1.3f);
        // Resolved before the overlay and event, so a departed owner shows up as null.
        ServerPlayer shooter = owner(level);
        var text = Component.translatable(goal ? "message.b7_physik.goal" : "message.b7_physik.score");
        for (ServerPlayer p : level.players()) {
            // 1024 is 32 squared, so only players within 32 blocks of the score point see the
            // message.
            if (p.position().distanceToSqr(at) < 1024) p.sendOverlayMessage(text);
        }
        if (pos != null) BallService.netShake(level, pos);
        // An empty source string stands in when no hoop definition was passed.
        NeoForge.EVENT_BUS.post(new PhysikEvents.BallScored(level, at, pos,
                def == null ? "" : def.source().toString(), goal, kind().getSerializedName(), shooter));
        // Logging happens only when the JVM system property b7.physik.trace is true.
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK {} at {} speed={} by={}", goal ? "goal" : "score",
                    pos, String.format("%.3f", st.speed()),
                    shooter == null ? "-" : shooter.getScoreboardName());
        }
    }

    private @Nullable ServerPlayer owner(ServerLevel level) {
        int id = ownerId();
        // Negative ids are rejected before the lookup, and entities that are not players give
        // null.
        return id >= 0 && level.getEntity(id) instanceof ServerPlayer p ? p : null;
    }

    /**
     * Der Ball als Körper, nicht Gespenst: schiebt sich aus jeder lebenden
     * Entity in seinem Volumen heraus und prallt relativ zu deren Bewegung
     * an ihr ab. Das trägt, was die Vanilla-Kollision wegen {@code noPhysics}
     * nicht kann. Liefert {@code true}, wenn ein Körper berührt wurde.
     */
    private boolean bodies(ServerLevel level, BallKind kind) {
        double R = kind.radius;
        var vol = new net.minecraft.world.phys.AABB(
                st.x - R, st.y - R, st.z - R, st.x + R, st.y + R, st.z + R);
        // The 0.05 margin also gathers bodies just outside the ball's box; the exact distance test
        // below filters them.
        java.util.List<LivingEntity> near = level.getEntitiesOfClass(
                LivingEntity.class, vol.inflate(0.05), e -> e.isAlive() && !e.isSpectator());
        boolean touched = false;
        for (LivingEntity e : near) {
            net.minecraft.world.phys.AABB eb = e.getBoundingBox();
            // nächster Punkt der Körperbox zum Ballmittelpunkt
            double cx = Math.max(eb.minX, Math.min(st.x, eb.maxX));
            double cy = Math.max(eb.minY, Math.min(st.y, eb.maxY));
            double cz = Math.max(eb.minZ, Math.min(st.z, eb.maxZ));
            double dx = st.x - cx, dy = st.y - cy, dz = st.z - cz;
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (d >= R) continue;
            // Kontaktnormale; liegt der Mittelpunkt in der Box, horizontal vom Boxzentrum weg
            double nx, ny, nz;
            // When the centre lies inside the box, distance is 0 and has no direction, so the push
            // goes horizontally away from the box centre.
            if (d < 1e-6) {
                Vec3 c = eb.getCenter();
                double hx = st.x - c.x, hz = st.z - c.z;
                double hm = Math.max(1e-6, Math.hypot(hx, hz));
                nx = hx / hm; ny = 0; nz = hz / hm;
            } else { nx = dx / d; ny = dy / d; nz = dz / d; }
            // A normal with ny below -0.5 means the ball is under the body, so it is not pushed or
            // bounced.
            if (ny < -0.5) continue; // Kontakt von oben ignorieren
            touched = true;
            Vec3 ev = e.getKnownMovement();
            // aus dem Körper herausschieben, nach unten nie
            double pen = R - d;
            st.x += nx * pen;
            st.z += nz * pen;
            st.y += Math.max(0, ny) * pen;
            // Relativgeschwindigkeit entlang der Normale
            double relN = (st.vx - ev.x) * nx + (st.vy - ev.y) * ny
                        + (st.vz - ev.z) * nz;
            // Only an approaching ball is reflected: relN=-0.2 changes the velocity by
            // 1.35*0.2=0.27 along the normal, and because closing=0.2 exceeds 0.05, vy becomes at
            // least 0.03+0.02=0.05.
            if (relN < 0) {
                // Rückprallkoeffizient
                double REST = 0.35;
                st.vx -= (1 + REST) * relN * nx;
                st.vy -= (1 + REST) * relN * ny;
                st.vz -= (1 + REST) * relN * nz;
                // bei kräftigem Stoß den Ball etwas anheben
                double closing = -relN;
                if (closing > 0.05) {
                    st.vy = Math.max(st.vy, 0.03 + 0.1 * closing);
                }
                // A bounce is sent at once and wakes a parked ball.
                syncCooldown = 0;
                sleep = 0;
            }
        }
        // True for any overlap that pushed the ball, even when it did not bounce.
        return touched;
    }

    /**
     * Server: setzt die Geschwindigkeit (und optional die Position) und weckt den Ball.
     */
    public void impulse(Vec3 velocity, @Nullable Vec3 from) {
        if (from != null) {
            st.x = from.x;
            st.y = from.y;
            st.z = from.z;
        }
        st.vx = velocity.x;
        st.vy = velocity.y;
        st.vz = velocity.z;
        // Clearing rest and sleep ensures the next tick simulates the new motion instead of
        // settling or staying parked.
        st.rest = 0;
        sleep = 0;
        sync();
    }

    public void sync() {
        // Resets the cooldown on both sides, but only a server level sends the packet.
        syncCooldown = 10;
        if (level() instanceof ServerLevel) {
            // Velocity is sent as floats; the game time lets the client replay the state forward
            // to its own tick.
            PacketDistributor.sendToPlayersTrackingEntity(this, new Payloads.BallSync(
                    getId(), st.x, st.y, st.z, (float) st.vx, (float) st.vy, (float) st.vz, level().getGameTime()));
        }
    }

    /**
     * Übernimmt einen Zustand direkt, ohne Korrektur-Offset.
     */
    public void adopt(BallPhysics.State s) {
        st.x = s.x;
        st.y = s.y;
        st.z = s.z;
        st.vx = s.vx;
        st.vy = s.vy;
        st.vz = s.vz;
        // Unlike applySync, the visual offset is dropped and the old position is reset, so the
        // ball jumps straight to the new state.
        offX = offY = offZ = 0;
        hasState = true;
        setPos(st.x, st.y - kind().radius, st.z);
        setOldPos();
    }

    public void applySync(Payloads.BallSync s) {
        // A separate state is replayed so that the current visual position can still be compared
        // against it.
        BallPhysics.State fresh = new BallPhysics.State();
        fresh.x = s.x();
        fresh.y = s.y();
        fresh.z = s.z();
        fresh.vx = s.vx();
        fresh.vy = s.vy();
        fresh.vz = s.vz();
        // lokale Tor-Latches und Rollwinkel behalten
        fresh.lastScore = st.lastScore;
        fresh.lastGoal = st.lastGoal;
        fresh.inGoal = st.inGoal;
        fresh.rolled = st.rolled;

        // voraus simulieren zur lokalen Gegenwart
        long ahead = level().getGameTime() - s.tick();
        // Replays up to 6 ticks: a packet 3 ticks old runs 3 steps, one 10 ticks old runs 6, and a
        // packet from the future runs none.
        int steps = (int) Math.max(0, Math.min(6, ahead));
        for (int i = 0; i < steps; i++) {
            BallPhysics.step(level(), kind(), fresh, BallPhysics.NO_EVENTS, s.tick() + i, level().getMinY());
        }

        // Korrektur gegen aktuelle visuelle Position
        if (hasState) {
            double dx = (st.x + offX) - fresh.x;
            double dy = (st.y + offY) - fresh.y;
            double dz = (st.z + offZ) - fresh.z;
            // kleine Abweichungen weich ausblenden, große sofort übernehmen
            if (dx * dx + dy * dy + dz * dz < 0.35 * 0.35) {
                offX = dx;
                offY = dy;
                offZ = dz;
            } else {
                offX = offY = offZ = 0;
            }
        }
        st.x = fresh.x;
        st.y = fresh.y;
        st.z = fresh.z;
        st.vx = fresh.vx;
        st.vy = fresh.vy;
        st.vz = fresh.vz;
        // The server state is authoritative, so any local rest count is dropped.
        st.rest = 0;
        hasState = true;
    }

    // ---------------------------------------------------------------------
    // Interaktion & Lebenszyklus
    // ---------------------------------------------------------------------

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /** Ein Schlag eines Spielers stößt den Ball an; Schaden nimmt er nie. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (source.getEntity() instanceof ServerPlayer player) {
            BallService.punch(player, this);
        }
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        // Missing keys fall back to kind 0, and the centre to the entity position plus 0.12 on y,
        // with no velocity.
        entityData.set(DATA_KIND, (byte) in.getIntOr("kind", 0));
        st.x = in.getDoubleOr("bx", getX());
        st.y = in.getDoubleOr("by", getY() + 0.12);
        st.z = in.getDoubleOr("bz", getZ());
        st.vx = in.getDoubleOr("vx", 0);
        st.vy = in.getDoubleOr("vy", 0);
        st.vz = in.getDoubleOr("vz", 0);
        // A loaded ball counts as initialised, so the server does not discard it on its first
        // tick.
        hasState = true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // Key names must match readAdditionalSaveData exactly; the stored position is the centre,
        // not the foot.
        out.putInt("kind", entityData.get(DATA_KIND));
        out.putDouble("bx", st.x);
        out.putDouble("by", st.y);
        out.putDouble("bz", st.z);
        out.putDouble("vx", st.vx);
        out.putDouble("vy", st.vy);
        out.putDouble("vz", st.vz);
    }

    /**
     * Game time recorded by spawn(), or 0 for balls that did not come through spawn().
     */
    public long spawnTick() {
        return spawnTick;
    }
}
