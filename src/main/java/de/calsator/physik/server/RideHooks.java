/*
 * Lets players and other callers push playground ride blocks (swing, carousel, seesaw, spring
 * rider), each recognised by a block tag, by changing a value on a ride entity at that block. The
 * ride entity classes and their helpers are loaded by name through reflection on first use, and
 * the result is cached. If that lookup fails, every push and value query quietly does nothing.
 * pushByPlayer applies distance, cooldown and impulse limits and then calls push. push finds or
 * spawns the ride entity, derives a per-type change from the impulse and contact point, clamps the
 * new value and writes it straight into the entity's field.
 */
package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.core.PhysikRules;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Spielgeräte: Spieler stoßen Schaukel/Karussell/Wippe/Federpferd am Block an.
 *
 * <p>Die Fahrgeräte-Entities stammen aus b7-world und werden per Reflektion
 * angebunden. Fehlt b7-world, bleibt das Anstoßen aus.
 */
public final class RideHooks {

    public static final TagKey<Block> SWING = PhysikRules.tag("ride/swing");
    public static final TagKey<Block> CAROUSEL = PhysikRules.tag("ride/carousel");
    public static final TagKey<Block> SEESAW = PhysikRules.tag("ride/seesaw");
    public static final TagKey<Block> SPRING = PhysikRules.tag("ride/spring");

    /**
     * init marks that the reflective lookup has been tried, and ok records whether it worked; both
     * are written only inside the synchronized ready().
     */
    private static boolean init;
    private static boolean ok;
    /**
     * These handles are null until ready() has returned true once, so they may only be used after
     * that check.
     */
    private static @Nullable Class<?> rideClass;
    private static @Nullable Method find;
    private static @Nullable Method setup;
    private static @Nullable Method value;
    private static @Nullable Method pivotHeight;
    private static @Nullable Method chainLength;
    private static @Nullable Method restAngle;
    private static @Nullable Method restTilt;
    private static java.lang.reflect.@Nullable Field vField;
    /**
     * These hold the raw static field values, not entity types; type() resolves each one by
     * calling its get() method reflectively.
     */
    private static @Nullable Object swingType;
    private static @Nullable Object carouselType;
    private static @Nullable Object seesawType;
    private static @Nullable Object springType;

    /** Spielzeit des letzten Stoßes pro Spieler (gegen Spam-Klick). */
    private static final Map<ServerPlayer, Long> COOLDOWN = new WeakHashMap<>();
    /**
     * Counts pushes that reached the field write; it is not synchronized, so the count is only a
     * rough figure.
     */
    private static long pushes;

    private RideHooks() {}

    public static void init() {
    }

    public static long pushes() {
        return pushes;
    }

    /**
     * init is set before the lookup is tried, so a failure is permanent: later calls return the
     * cached false and never load the classes again. Catching LinkageError also covers a class
     * that is present but cannot link.
     */
    private static synchronized boolean ready() {
        if (init) return ok;
        init = true;
        try {
            rideClass = Class.forName("com.dtc.cities.leisure.ride.RideEntity");
            find = rideClass.getMethod("find", Level.class, BlockPos.class, Class.class);
            setup = rideClass.getMethod("setup", BlockPos.class, double.class, double.class);
            value = rideClass.getMethod("value");
            // The declared field v is private, so setAccessible is needed; push reads it as the
            // previous value and overwrites it with the clamped new one.
            vField = rideClass.getDeclaredField("v");
            vField.setAccessible(true);
            Class<?> swing = Class.forName("com.dtc.cities.leisure.ride.SwingEntity");
            pivotHeight = swing.getMethod("pivotHeight", BlockGetter.class, BlockPos.class);
            chainLength = swing.getMethod("chainLength", double.class);
            restAngle = Class.forName("com.dtc.cities.leisure.block.CarouselBlock")
                    .getMethod("restAngle", BlockState.class);
            restTilt = Class.forName("com.dtc.cities.leisure.block.SeesawBlock")
                    .getMethod("restTilt", BlockState.class);
            Class<?> leisure = Class.forName("com.dtc.cities.leisure.LeisureEntities");
            swingType = holder(leisure, "SWING");
            carouselType = holder(leisure, "CAROUSEL");
            seesawType = holder(leisure, "SEESAW");
            springType = holder(leisure, "SPRING_RIDER");
            ok = true;
            B7Physik.LOGGER.info("B7PHYSIK Spielgeräte von b7-world angebunden (Anstoßen mit Hand, Körper, Würfen)");
        } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
            ok = false;
            B7Physik.LOGGER.info("B7PHYSIK Spielgeräte: b7-world-Fahrgeräte nicht gefunden ({}), Anstoßen aus",
                    e.toString());
        }
        return ok;
    }

    private static Object holder(Class<?> leisure, String field) throws ReflectiveOperationException {
        return leisure.getField(field).get(null);
    }

    /**
     * Returns null rather than throwing when the holder has no usable get() method, so push can
     * just report failure.
     */
    private static @Nullable EntityType<?> type(Object holder) {
        try {
            Method get = holder.getClass().getMethod("get");
            return (EntityType<?>) get.invoke(holder);
        } catch (RuntimeException | ReflectiveOperationException e) {
            return null;
        }
    }

    public static boolean isRide(BlockState state) {
        return state.is(SWING) || state.is(CAROUSEL) || state.is(SEESAW) || state.is(SPRING);
    }

    /**
     * Stoß durch einen Spieler: nur bei geladenem Block in höchstens 6 Blöcken
     * Abstand, höchstens alle 3 Ticks pro Spieler, Impuls auf Länge 8 begrenzt.
     * Cooldown und Abstand werden vor der Reflektion geprüft.
     */
    public static void pushByPlayer(ServerPlayer player, BlockPos pos, Vec3 v, Vec3 contact) {
        // Unloaded blocks are rejected before the block state is read. The distance is measured
        // from the block centre, so a player about 6.1 blocks away is already refused.
        if (!player.level().isLoaded(pos)) return;
        if (player.position().distanceTo(Vec3.atCenterOf(pos)) > 6.0) return;
        long now = player.level().getGameTime();
        Long last = COOLDOWN.get(player);
        // The cooldown is counted in game ticks, and only accepted pushes store a timestamp. With
        // last=100, a push at tick 102 is dropped (2 < 3) and one at 103 goes through.
        if (last != null && now - last < 3) return;
        COOLDOWN.put(player, now);
        double len = v.length();
        // This scales the vector down without changing its direction: an impulse of length 10
        // becomes 0.8 of itself, with length 8.
        if (len > 8.0) v = v.scale(8.0 / len);
        push(player.level(), pos, v, contact);
    }

    /**
     * Stoß anwenden. {@code v} ist ein Weltimpuls, {@code contact} der Trefferpunkt
     * (für Karussell, Wippe und Geräusch).
     * @return {@code true} bei wirksamem Stoß.
     */
    public static boolean push(ServerLevel level, BlockPos pos, Vec3 v, Vec3 contact) {
        BlockState state = level.getBlockState(pos);
        // The tag check comes first, so a click on an ordinary block never triggers the reflective
        // lookup.
        if (!isRide(state) || !ready()) return false;
        try {
            // Blocks without a FACING property count as facing north. This direction sets the push
            // axis for the swing, seesaw and spring.
            Direction f = state.hasProperty(HorizontalDirectionalBlock.FACING)
                    ? state.getValue(HorizontalDirectionalBlock.FACING) : Direction.NORTH;
            final EntityType<?> type;
            // rest is the starting value given to a newly spawned entity. Carousels and seesaws
            // read it from their block state, and the other types use 0.
            double rest = 0.0;
            if (state.is(SWING)) {
                type = type(swingType);
            } else if (state.is(CAROUSEL)) {
                type = type(carouselType);
                rest = (double) restAngle.invoke(null, state);
            } else if (state.is(SEESAW)) {
                type = type(seesawType);
                rest = (double) restTilt.invoke(null, state);
            } else {
                type = type(springType);
            }
            if (type == null) return false;
            // Vorhandene Fahrgeräte-Entity am Block suchen, sonst neu anlegen.
            Entity e = (Entity) find.invoke(null, level, pos, rideClass);
            if (e == null) {
                e = type.create(level, EntitySpawnReason.TRIGGERED);
                if (e == null) return false;
                setup.invoke(e, pos, rest, 0.0);
                // If the world refuses the new entity, push returns false before any value is
                // written.
                if (!level.addFreshEntity(e)) return false;
            }
            double prev = vField.getDouble(e);
            double dv;
            double next;
            // Every impulse is scaled by 0.05 first. The player limit of length 8 therefore
            // becomes at most 0.4 here.
            Vec3 world = v.scale(0.05);
            if (state.is(SWING)) {
                // Impulsanteil entlang der Blickrichtung, geteilt durch die Kettenlänge.
                double h = (double) pivotHeight.invoke(null, level, pos);
                double l = (double) chainLength.invoke(null, h);
                // Example: a swing facing east, pushed with world=(0.4,0,0) and a chain length of
                // 2, gives dv = 0.8*0.4/2 = 0.16. The floor of 0.6 keeps very short chains from
                // blowing up dv.
                dv = 0.8 * (world.x * f.getStepX() + world.z * f.getStepZ()) / Math.max(0.6, l);
                // Continuing the example, 0 + 0.16 is clamped to 0.12. The sound volume 0.2+0.16*4
                // = 0.84 is capped at 0.6.
                next = Math.max(-0.12, Math.min(0.12, prev + dv));
                Noise.sound(level, contact, SoundEvents.CHAIN_STEP,
                        (float) Math.min(0.6, 0.2 + Math.abs(dv) * 4), 0.7f);
            } else if (state.is(CAROUSEL)) {
                Vec3 c = Vec3.atBottomCenterOf(pos);
                double rx = contact.x - c.x;
                double rz = contact.z - c.z;
                double radius = Math.max(0.4, Math.hypot(rx, rz));
                // This is the vertical part of the cross product of the lever arm and the impulse,
                // divided by the radius. The 0.4 floor on the radius keeps pushes near the centre
                // from dividing by almost zero.
                double normalizedTorque = 0.9 * (rx * world.z - rz * world.x) / radius;
                dv = Math.toDegrees(normalizedTorque / 1.55); // Drehmoment in Grad umrechnen.
                // Example: contact one block east of centre with world=(0,0,0.4) gives torque 0.36
                // and dv of about 13.3 degrees, which is clamped to 11.
                next = Math.max(-11.0, Math.min(11.0, prev + dv));
                Noise.sound(level, contact, SoundEvents.METAL_STEP,
                        (float) Math.min(0.5, 0.15 + Math.abs(dv) * 0.05), 0.8f);
            } else if (state.is(SEESAW)) {
                // Ohne senkrechten Anteil kippt die Wippe leicht zur Gegenseite,
                // sonst folgt sie dem senkrechten Impuls auf der getroffenen Seite.
                double along = (contact.x - (pos.getX() + 0.5)) * f.getStepX()
                        + (contact.z - (pos.getZ() + 0.5)) * f.getStepZ();
                // along is the contact's offset along the facing axis, and its sign picks the
                // side. With world.y=0 and along>0, dv=-0.02. With world.y=0.2 on the same side,
                // dv=0.1 and the value is clamped to 0.08.
                dv = Math.abs(world.y) < 0.01
                        ? -Math.signum(along) * 0.02 : Math.signum(along) * world.y * 0.5;
                next = Math.max(-0.08, Math.min(0.08, prev + dv));
            } else {
                // Example: world=(0.4,0,0) with an east facing gives dv=0.24, which is clamped to
                // 0.2.
                dv = 0.6 * (world.x * f.getStepX() + world.z * f.getStepZ());
                next = Math.max(-0.20, Math.min(0.20, prev + dv));
                Noise.sound(level, contact, SoundEvents.CHAIN_HIT, 0.25f, 1.4f);
            }
            vField.setDouble(e, next);
            pushes++;
            // The system property is read on every push, so tracing can be switched on while the
            // server is running.
            if (Boolean.getBoolean("b7.physik.trace")) {
                B7Physik.LOGGER.info("B7PHYSIK ride push {} {} dv={} v={}", state.getBlock(),
                        pos.toShortString(), String.format("%.4f", dv), String.format("%.4f", next));
            }
            return true;
        } catch (RuntimeException | LinkageError | ReflectiveOperationException e) {
            B7Physik.LOGGER.warn("B7PHYSIK Spielgerät {} nicht anstoßbar: {}",
                    pos.toShortString(), e.toString());
            return false;
        }
    }

    static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }

    /** Aktueller Wert der Fahrgeräte-Entity am Block, sonst NaN. */
    public static double rideValue(ServerLevel level, BlockPos pos) {
        if (!ready()) return Double.NaN;
        try {
            Entity e = (Entity) find.invoke(null, level, pos, rideClass);
            // If value() returns null, unboxing throws a NullPointerException, which is caught
            // below and turned into NaN.
            return e == null ? Double.NaN : (Double) value.invoke(e);
        } catch (RuntimeException | ReflectiveOperationException e) {
            return Double.NaN;
        }
    }
}
