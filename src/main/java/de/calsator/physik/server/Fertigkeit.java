package de.calsator.physik.server;

import de.calsator.physik.B7Physik;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/**
 * Liest den Fertigkeitsrang {@code b7_skills:power} per Reflection aus der
 * {@code CharacterProgressionApi} des dtc-core; der Rang erhöht die Wurfkraft.
 *
 * <b>Reflektiv:</b> fehlt die API oder schlägt das Lesen fehl, gilt Rang 0 und die Würfe bleiben
 * unverändert.
 */
public final class Fertigkeit {
    public static final String KRAFT = "b7_skills:power";
    private static final String API = "de.morau.dtccore.api.CharacterProgressionApi";
    private static final String ROLE = "de.morau.dtccore.api.skill.CharacterSkillRanks$Role";
    private static final String SNAPSHOT = "de.morau.dtccore.api.skill.CharacterSkillRanks$Snapshot";

    private static Method snapshotM, rankM, fromIdM;
    private static boolean bereit, kaputt;
    private static final Map<String, Optional<Object>> ROLLEN = new ConcurrentHashMap<>();
    private static final Map<UUID, Merk> CACHE = new ConcurrentHashMap<>();

    private Fertigkeit() {

    }

    /**
     * Once kaputt is set, init never tries again, and every later rang call returns 0.
     */
    private static boolean init() {
        if (bereit) return true;
        if (kaputt) return false;
        try {
            Class<?> api = Class.forName(API);
            Class<?> role = Class.forName(ROLE);
            Class<?> snap = Class.forName(SNAPSHOT);
            snapshotM = api.getMethod("skillRanksSnapshot", MinecraftServer.class, UUID.class);
            rankM = snap.getMethod("rank", role);
            fromIdM = role.getMethod("fromId", String.class);
            bereit = true;
            return true;
        } catch (final LinkageError | RuntimeException | ReflectiveOperationException e) {
            kaputt = true;
            B7Physik.LOGGER.info("B7PHYSIK Fertigkeiten nicht verfügbar ({}), Würfe ohne Rang", e.toString());
            return false;
        }
    }

    /** Der Rang des Spielers in der genannten Fertigkeit — 0 bei jedem Zweifel. Gemerkt ~1 s. */
    public static int rang(Player player, String fertigkeit) {
        if (player == null || !init()) return 0;
        MinecraftServer server = player.level().getServer();
        if (server == null) return 0;
        try {
            // Results are kept per skill id, empty ones too, so an unknown id is resolved only
            // once.
            Optional<Object> rolle = ROLLEN.computeIfAbsent(fertigkeit, Fertigkeit::rolle);
            if (rolle.isEmpty()) return 0;
            long jetzt = System.currentTimeMillis();
            Merk merk = CACHE.get(player.getUUID());
            // Each player's snapshot is reused for up to 1000 ms, then read again.
            if (merk == null || jetzt - merk.at > 1000) {
                Object roh = snapshotM.invoke(null, server, player.getUUID());
                Object snapshot = roh instanceof Optional<?> o ? o.orElse(null) : roh;
                // A missing snapshot is not cached, so the next call asks again.
                if (snapshot == null) return 0;
                merk = new Merk(snapshot, jetzt);
                CACHE.put(player.getUUID(), merk);
            }
            Object r = rankM.invoke(merk.snapshot, rolle.get());
            // A non-Integer result gives 0, and negative ranks count as 0.
            return r instanceof Integer n ? Math.max(0, n) : 0;
        } catch (final RuntimeException | ReflectiveOperationException e) {
            // Die Fertigkeits-API reagiert nicht erwartungsgemäss. Physik bleibt nutzbar und
            // protokolliert dies nur einmal statt dauerhaft fehlzuschlagen.
            kaputt = true;
            // Clearing bereit together with kaputt disables the skill API for the rest of the run.
            bereit = false;
            B7Physik.LOGGER.warn("B7PHYSIK Fertigkeits-Rang nicht lesbar, Würfe ohne Rang: {}", e.toString());
            return 0;
        }
    }

    private static Optional<Object> rolle(String id) {
        try {
            Object r = fromIdM.invoke(null, id);
            // fromId kann ein Optional ODER direkt die Rolle liefern — beides lesen
            return r instanceof Optional<?> o ? Optional.ofNullable(o.orElse(null)) : Optional.ofNullable(r);
        } catch (final RuntimeException | ReflectiveOperationException e) {
            return Optional.empty();
        }
    }

    /**
     * Faktor für die Wurfkraft: 1 + (Zuwachs je Rang aus {@code b7.physik.wurfKraftJeRang}, begrenzt
     * auf 0..0.5) × Rang (höchstens 10). Ohne Rang 1.0.
     */
    public static double wurf(Player player) {
        int rang = rang(player, KRAFT);
        if (rang <= 0) return 1.0;
        double zuwachs;
        try {
            // The property is read on every call, so changes take effect without a restart.
            zuwachs = Double.parseDouble(System.getProperty("b7.physik.wurfKraftJeRang", "0.10"));
        } catch (RuntimeException e) {
            zuwachs = 0.10;
        }
        zuwachs = Math.max(0.0, Math.min(0.5, zuwachs));
        // With the default 0.10, rank 4 gives 1.4 and rank 15 counts as 10, giving 2.0. The
        // maximum is 1 + 0.5 × 10 = 6.0.
        return 1.0 + zuwachs * Math.min(rang, 10);
    }

    private record Merk(Object snapshot, long at) {
    }
}
