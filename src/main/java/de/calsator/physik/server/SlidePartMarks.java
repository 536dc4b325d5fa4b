package de.calsator.physik.server;

import de.calsator.physik.core.Pose;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Anbindung einer optionalen Markenverwaltung für Rutschenteile: ein registrierter
 * Provider übernimmt, hält und reserviert Entities beim Platzieren.
 */
public final class SlidePartMarks {
    /** Reservierung einer Marke für eine Platzierung. */
    public interface Reservation extends AutoCloseable {
        /** Bestätigt die Reservierung nach erfolgreichem Platzieren. */
        boolean commit();
        @Override void close();
    }
    /** Von außen registrierte Markenverwaltung. */
    public interface Provider {
        /** Wird aufgerufen, nachdem die Entity der Welt hinzugefügt wurde. */
        void take(
                ServerLevel level, BlockPos pos, BlockState state, Entity entity);
        /** Ob die Entity eine vom Provider gehaltene Marke ist. */
        boolean holds(Entity entity);
        /** Reserviert vor dem Platzieren; {@code null} bricht das Platzieren ab. */
        @Nullable Reservation reserve(
                ServerLevel level, BlockPos pos, BlockState state, Entity entity);
    }
    /**
     * Volatile, and every method reads it once into a local, so a concurrent register cannot swap
     * it between the null check and the call. Registering again replaces the previous provider.
     */
    private static volatile Provider provider;
    private SlidePartMarks() {}
    public static void register(Provider provider) { SlidePartMarks.provider = provider; }

    public static boolean addAndTake(ServerLevel level, Entity entity,
                                     BlockPos pos, BlockState state) {
        // The provider is told only about entities the world accepted.
        if (!level.addFreshEntity(entity)) return false;
        Provider p = provider;
        if (p != null) p.take(level, pos, state, entity);
        return true;
    }

    /** Bei gehaltener Marke wird nur mit Reservierung platziert und danach committet. */
    public static boolean place(ServerLevel level, BlockPos pos, BlockState state,
            Pose pose, int yaw16, int legs, int hits,
            String cls, @Nullable Entity placer, Entity mark) {
        Provider p = provider;
        if (p != null && p.holds(mark)) {
            Reservation reservation = p.reserve(level, pos, state, mark);
            // A null reservation aborts before anything is placed.
            if (reservation == null) return false;
            // try-with-resources closes the reservation on every path. commit runs only after a
            // successful placement.
            try (reservation) {
                return Placement.place(
                        level, pos, state, pose, yaw16, legs, hits, cls, placer)
                        && reservation.commit();
            }
        }
        // Without a provider, or when the mark is not held, placement needs no reservation.
        return Placement.place(
                level, pos, state, pose, yaw16, legs, hits, cls, placer);
    }

    /** Ob ein registrierter Provider die Entity hält. */
    public static boolean held(Entity entity) {
        Provider p = provider;
        return p != null && p.holds(entity);
    }

    /** Lässt den Block als Beute fallen, wenn kein Provider die Entity hält. */
    public static void dropIfUnmarked(ServerLevel level, Vec3 position,
                                      BlockState state, Entity mark) {
        // Held marks never drop loot here, and held marks are not discarded below.
        if (!held(mark)) Placement.dropAsLoot(level, position, state);
    }

    public static void discardIfUnmarked(Entity mark) {
        if (!held(mark)) mark.discard();
    }
}
