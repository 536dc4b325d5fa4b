// Stand-in for b7-settlements: de.sevendaystocraft.settlements.runtime.mission.MissionLootReset (a loot reset over a POI, with listeners called afterwards).
package de.sevendaystocraft.settlements.runtime.mission;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerLevel;

public final class MissionLootReset {
    /** Werden nach jedem Beute-Reset gerufen. */
    public static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    public interface Listener {
        void afterLootReset(ServerLevel level, Report report);
    }

    /** Grenzen des zurueckgesetzten POI, beide Enden eingeschlossen. */
    public record Bounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {}

    /** worldBounds: das Gebiet; restoredAreas: vom Zeitplan erledigte Gebiete. */
    public record Report(Bounds worldBounds, int restoredAreas) {}

    private MissionLootReset() {}

    /** Ein Beute-Reset ueber x/z (volle Hoehe). */
    public static Report ausloesen(ServerLevel level, int minX, int minZ, int maxX, int maxZ) {
        return ausloesen(level, new Bounds(Math.min(minX, maxX), Integer.MIN_VALUE, Math.min(minZ, maxZ),
                Math.max(minX, maxX), Integer.MAX_VALUE, Math.max(minZ, maxZ)));
    }

    /** Fuehrt den Reset aus: erst die faelligen Arten des Zeitplans, dann die Listener. */
    public static Report ausloesen(ServerLevel level, Bounds bounds) {
        Report r = new Report(bounds, MissionLootResetScheduler.faellige(level, bounds));
        for (Listener l : LISTENERS) l.afterLootReset(level, r);
        System.out.println("[b7-settlements] Beute-Reset x " + bounds.minX() + ".." + bounds.maxX() + " z " + bounds.minZ() + ".." + bounds.maxZ()
                + ": " + r.restoredAreas() + " Gebiete zurueck, " + LISTENERS.size() + " Listener");
        return r;
    }
}
