package de.calsator.behelf.server;

import com.dtc.survival.knowledge.KnowledgeSeries;
import com.dtc.survival.knowledge.KnowledgeService;

import de.morau.dtccore.api.CharacterProgressionApi;
import de.morau.dtccore.api.skill.CharacterSkillRanks;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import de.calsator.neofab.fml.ModList;

/**
 * Weiche Anbindung an b7-core (Berufsränge) und b7-survival
 * (Werkbankwissen). Fehlt eine der Mods oder scheitert der Zugriff, liefern
 * die Abfragen 0.
 */
public final class Fertigkeit {

    /**
     * Checked once at class load, so Core and Surv are only touched when the mod exists.
     */
    private static final boolean CORE = ModList.get().isLoaded("b7_core");
    private static final boolean SURVIVAL =
            ModList.get().isLoaded("b7_survival");

    /** Rang-Cache je Spieler. */
    private static final Map<UUID, Cache> CACHE = new ConcurrentHashMap<>();

    private Fertigkeit() {}

    /**
     * Rang des Spielers in einem Beruf.
     *
     * @param role b7-core-Berufs-Id
     * @return der Rang, mindestens 0; ohne b7-core oder bei Fehlern 0
     */
    public static int rang(ServerPlayer spieler, String role) {
        if (!CORE) {
            return 0;
        }
        try {
            // LinkageError also covers missing or changed b7-core classes, so a mismatch yields 0
            // instead of a crash.
            return Core.rang(spieler, role);
        } catch (RuntimeException | LinkageError e) {
            return 0;
        }
    }

    /**
     * Punkte des Spielers im Werkbankwissen.
     *
     * @return die Punkte, ohne b7-survival oder bei Fehlern 0
     */
    public static int wissenWerkbank(ServerPlayer spieler) {
        if (!SURVIVAL) {
            return 0;
        }
        try {
            return Surv.punkte(spieler);
        } catch (RuntimeException | LinkageError e) {
            return 0;
        }
    }

    /** Zwischengespeicherter b7-core-Snapshot, eine Sekunde gültig. */
    private record Cache(long ts, Object snap) {}

    /** b7-core-seitige Lesung — nur berührt, wenn die Mod da ist. */
    static final class Core {

        static int rang(ServerPlayer spieler, String role) {
            Optional<CharacterSkillRanks.Role> rolle = CharacterSkillRanks.Role.fromId(role);
            if (rolle.isEmpty()) {
                return 0;
            }
            long jetzt = System.currentTimeMillis();
            Cache c = CACHE.get(spieler.getUUID());
            // One snapshot per player serves every role and is refreshed after more than 1000 ms.
            // Example: cached at 5000, reused up to 6000, refetched at 6001.
            if (c == null || jetzt - c.ts() > 1000L) {
                Optional<CharacterSkillRanks.Snapshot> snap = CharacterProgressionApi.skillRanksSnapshot(
                        spieler.level().getServer(), spieler.getUUID());
                // An empty snapshot is not cached, so the next call asks again.
                if (snap.isEmpty()) {
                    return 0;
                }
                c = new Cache(jetzt, snap.get());
                CACHE.put(spieler.getUUID(), c);
            }
            // Negative ranks are clamped to 0.
            return Math.max(0, ((CharacterSkillRanks.Snapshot) c.snap()).rank(rolle.get()));
        }
    }

    /** b7-survival-seitige Lesung — nur berührt, wenn die Mod da ist. */
    static final class Surv {

        static int punkte(ServerPlayer spieler) {
            return KnowledgeService.points(spieler, KnowledgeSeries.WERKBANK);
        }
    }
}
