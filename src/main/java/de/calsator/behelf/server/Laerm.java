package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;
import de.morau.dtccore.api.ScentApi;
import de.morau.dtccore.survival.scent.ScentType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Meldet hoerbare Vorfaelle als Laerm an dtccore weiter, sofern dieses vorhanden ist.
 * Fehler der Meldung werden verschluckt, damit der Ausloeser nie daran scheitert.
 */
public final class Laerm {

    private Laerm() {
    }

    public static void emit(ServerLevel level, Vec3 pos, double staerke, double reichweite, int ticks) {
        // Checked first so Core, and with it ScentApi, is never loaded without dtccore.
        if (!B7Behelf.CORE) {
            return;
        }
        try {
            Core.add(level, pos, staerke, reichweite, ticks);
        } catch (RuntimeException | LinkageError ignored) {
            // Laerm ist optional; ein Fehler in dtccore darf den Aufrufer nicht stoeren.
        }
    }

    public static void emit(ServerLevel level, BlockPos pos, double staerke, double reichweite, int ticks) {
        // Noise is placed at the block's centre.
        emit(level, Vec3.atCenterOf(pos), staerke, reichweite, ticks);
    }

    /** Eigene Klasse, damit {@link ScentApi} erst beim ersten Aufruf geladen wird. */
    static final class Core {
        static void add(ServerLevel level, Vec3 pos, double staerke, double reichweite, int ticks) {
            // Outdoor flag from sky visibility at the block containing pos.
            boolean draussen = level.canSeeSky(BlockPos.containing(pos));
            ScentApi.add(level, ScentType.NOISE, pos, staerke, reichweite, ticks, draussen);
        }
    }
}
