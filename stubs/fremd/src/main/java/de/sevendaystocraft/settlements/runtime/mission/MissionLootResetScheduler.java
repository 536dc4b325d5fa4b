// Stand-in for b7-settlements: de.sevendaystocraft.settlements.runtime.mission.MissionLootResetScheduler (areas that a loot reset brings back, by kind).
package de.sevendaystocraft.settlements.runtime.mission;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.server.level.ServerLevel;

/**
 * Eine Art meldet ihre Rueckhol-Funktion an; touchArea merkt sich ein Gebiet (x/z) unter einer Id.
 * Ein Beute-Reset ueber ein Gebiet ruft fuer jedes beruehrte Gebiet dort die Funktion seiner Art;
 * liefert sie true, ist das Gebiet erledigt, sonst bleibt es fuer den naechsten Reset.
 */
public final class MissionLootResetScheduler {
    private static final Map<String, BiFunction<ServerLevel, UUID, Boolean>> ARTEN = new ConcurrentHashMap<>();
    private static final Map<UUID, Gebiet> GEBIETE = new LinkedHashMap<>();

    private record Gebiet(String dimension, String kind, UUID id, int minX, int minZ, int maxX, int maxZ) {}

    private MissionLootResetScheduler() {}

    public static void registerKind(String kind, BiFunction<ServerLevel, UUID, Boolean> restore) {
        ARTEN.put(kind, restore);
    }

    public static synchronized void touchArea(ServerLevel level, String kind, UUID missionId, int minX, int minZ, int maxX, int maxZ) {
        GEBIETE.put(missionId, new Gebiet(level.dimension().identifier().toString(), kind, missionId,
                Math.min(minX, maxX), Math.min(minZ, maxZ), Math.max(minX, maxX), Math.max(minZ, maxZ)));
    }

    /** Ruft die Arten fuer alle Gebiete dieser Dimension, die die Grenzen schneiden; gibt die Zahl der erledigten zurueck. */
    static int faellige(ServerLevel level, MissionLootReset.Bounds b) {
        String dim = level.dimension().identifier().toString();
        List<Gebiet> l = new ArrayList<>();
        synchronized (MissionLootResetScheduler.class) {
            for (Gebiet g : GEBIETE.values())
                if (g.dimension.equals(dim) && g.minX <= b.maxX() && g.maxX >= b.minX() && g.minZ <= b.maxZ() && g.maxZ >= b.minZ()) l.add(g);
        }
        int erledigt = 0;
        for (Gebiet g : l) {
            BiFunction<ServerLevel, UUID, Boolean> art = ARTEN.get(g.kind);
            if (art == null) continue;
            if (Boolean.TRUE.equals(art.apply(level, g.id))) {
                synchronized (MissionLootResetScheduler.class) { GEBIETE.remove(g.id); }
                erledigt++;
            }
        }
        return erledigt;
    }
}
