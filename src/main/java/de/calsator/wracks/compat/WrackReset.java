package de.calsator.wracks.compat;

import com.mojang.serialization.JsonOps;

import de.calsator.wracks.B7Wracks;
import de.sevendaystocraft.settlements.runtime.api.WorldPoint;
import de.sevendaystocraft.settlements.runtime.index.SettlementIndexSavedData;
import de.sevendaystocraft.settlements.runtime.mission.StoredBlockSnapshot;
import de.sevendaystocraft.settlements.runtime.mission.TemporaryBlockStateService;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Speichert die Zellen eines Wracks im Index von b7-world und bringt sie über
 * {@link TemporaryBlockStateService} wieder zurück.
 *
 * <p>Der Zeitplan des Beute-Resets und dessen Listener werden reflektiv
 * angesprochen. Fehlen sie, werden Wracks zwar gespeichert, kommen aber erst
 * mit einer b7-world mit Zeitplan zurück.</p>
 */
public final class WrackReset {

    /** Art, unter der der Beute-Reset die Wracks zurückbringt. */
    public static final String ART = "b7_wrack";
    /**
     * Lease ids are PREFIX + wreck UUID + ":" + cell index; poiReset and alleZurueck read the UUID
     * back from this layout.
     */
    public static final String PREFIX = "b7_wracks:wrack:";

    private static final TemporaryBlockStateService SERVICE = new TemporaryBlockStateService();

    /** {@code MissionLootResetScheduler.touchArea(level, kind, missionId, minX, minZ, maxX, maxZ)}. */
    private static Method touchArea;
    /**
     * Keeps a failing touchArea to a single warning per run instead of one for every saved wreck.
     */
    private static boolean warned;

    /** Zähler der zurückgekehrten Wracks. */
    public static volatile int zurueck;
    /** Zähler der Rückkehrversuche, die an belegten Zellen scheiterten. */
    public static volatile int verschoben;

    private WrackReset() {}

    /**
     * Meldet die Art {@code b7_wrack} beim Zeitplan des Beute-Resets an und
     * hängt einen Listener ein, der nach jedem Beute-Reset die Wracks im POI
     * zurückholt.
     */
    public static void init() {
        // Any failure here leaves touchArea null, so speichern still stores snapshots but
        // schedules nothing.
        try {
            Class<?> scheduler = Class.forName("de.sevendaystocraft.settlements.runtime.mission.MissionLootResetScheduler");
            scheduler.getMethod("registerKind", String.class, BiFunction.class)
                    .invoke(null, ART, (BiFunction<ServerLevel, UUID, Boolean>) WrackReset::zurueck);
            touchArea = scheduler.getMethod("touchArea",
                    ServerLevel.class, String.class, UUID.class, int.class, int.class, int.class, int.class);

            // Listener per dynamischem Proxy, da die Schnittstelle nur reflektiv geladen wird
            Class<?> lootReset = Class.forName("de.sevendaystocraft.settlements.runtime.mission.MissionLootReset");
            Class<?> listener = Class.forName("de.sevendaystocraft.settlements.runtime.mission.MissionLootReset$Listener");
            ((List<Object>) lootReset.getField("LISTENERS").get(null)).add(Proxy.newProxyInstance(
                    WrackReset.class.getClassLoader(), new Class<?>[]{listener},
                    (proxy, aufruf, args) -> {
                        // afterLootReset gets the level and the reset report; every other call is
                        // an Object method.
                        if (aufruf.getName().equals("afterLootReset")
                                && args != null && args.length == 2) {
                            poiReset((ServerLevel) args[0], args[1]);
                            return null;
                        }
                        // equals and hashCode are answered by identity so the proxy behaves inside
                        // the LISTENERS list.
                        return switch (aufruf.getName()) {
                            case "toString" -> "b7_wracks WrackReset";
                            case "hashCode" -> System.identityHashCode(proxy);
                            case "equals" -> proxy == args[0];
                            default -> null;
                        };
                    }));
            B7Wracks.LOGGER.info("B7WRACKS Wrack-Rückkehr am Zeitplan des Beute-Resets angemeldet (Art {})", ART);
        } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
            touchArea = null;
            B7Wracks.LOGGER.info("B7WRACKS Zeitplan des Beute-Resets fehlt in dieser b7-world ({}); "
                    + "Wracks werden gespeichert, kommen aber erst mit einer b7-world mit Zeitplan zurück",
                    e.toString());
        }
    }

    /**
     * Speichert die alten Zustände der Zellen im Index und meldet den Bereich
     * (mit zwei Blöcken Rand) beim Zeitplan an. Gibt die Zahl der
     * gespeicherten Zellen zurück.
     */
    public static int speichern(ServerLevel level, BlockState wrack, List<BlockPos> zellen, List<BlockState> altZustaende) {
        // With -Db7.wracks.reset=false nothing is stored, 0 is returned and nothing is scheduled.
        if (!Boolean.parseBoolean(System.getProperty("b7.wracks.reset", "true"))) return 0;
        SettlementIndexSavedData index = SettlementIndexSavedData.get(level.getServer());
        // One fresh UUID per call groups all cells of this wreck under one lease prefix.
        UUID id = UUID.randomUUID();
        int snapshots = 0;
        int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        // zellen and altZustaende are read by the same index, so altZustaende must be at least as
        // long as zellen.
        for (int i = 0; i < zellen.size(); i++) {
            BlockPos pos = zellen.get(i);
            String nbt = BlockState.CODEC.encodeStart(JsonOps.INSTANCE, altZustaende.get(i))
                    .getOrThrow().toString();
            if (index.storeBlockSnapshot(new StoredBlockSnapshot(PREFIX + id + ":" + i,
                    WorldPoint.of(level, pos), nbt, ""))) snapshots++;
            // Two blocks of margin on each side: a single cell at x=10, z=-5 gives the area 8..12,
            // -7..-3.
            minX = Math.min(minX, pos.getX() - 2);
            minZ = Math.min(minZ, pos.getZ() - 2);
            maxX = Math.max(maxX, pos.getX() + 2);
            maxZ = Math.max(maxZ, pos.getZ() + 2);
        }
        // The area is scheduled only if at least one snapshot was actually stored.
        if (snapshots > 0 && touchArea != null) {
            try {
                touchArea.invoke(null, level, ART, id, minX, minZ, maxX, maxZ);
            } catch (RuntimeException | ReflectiveOperationException e) {
                if (!warned) {
                    warned = true;
                    B7Wracks.LOGGER.warn("B7WRACKS Eintrag im Zeitplan fehlgeschlagen: {}", e.toString());
                }
            }
        }
        return snapshots;
    }

    /** Die Lease-Ids eines Wracks. */
    static List<String> leases(ServerLevel level, UUID id) {
        return SettlementIndexSavedData.get(level.getServer())
                .blockSnapshotLeaseIds(PREFIX + id + ":");
    }

    /**
     * Bringt ein Wrack zurück, sofern alle Zellen geladen, in dieser Dimension,
     * frei oder ersetzbar und ohne lebende Wesen sind. Sonst bleibt es
     * gespeichert und der Versuch wird später wiederholt.
     */
    public static boolean zurueck(ServerLevel level, UUID id) {
        SettlementIndexSavedData index = SettlementIndexSavedData.get(level.getServer());
        List<String> leases = leases(level, id);
        // A wreck with no leases left counts as returned.
        if (leases.isEmpty()) return true;
        // erst sehen, ob der Platz frei ist, dann tun - sonst bleibt die
        // erste Hälfte zurückgekehrt, wenn die zweite klemmt
        List<BlockPos> plaetze = new ArrayList<>();
        for (String leaseId : leases) {
            StoredBlockSnapshot eintrag = index.blockSnapshot(leaseId).orElse(null);
            if (eintrag == null) continue;
            // Wrong dimension and unloaded chunks only return false; unlike occupied cells, they
            // do not raise verschoben.
            if (!eintrag.position().dimension().equals(level.dimension().identifier().toString())) return false;
            BlockPos pos = eintrag.position().blockPos();
            if (!level.isLoaded(pos)) return false;
            BlockState jetzt = level.getBlockState(pos);
            if (!(jetzt.isAir() || jetzt.canBeReplaced())) { verschoben++; return false; }
            plaetze.add(pos);
        }
        // Entities are checked only after every cell has proved free, so an occupied cell is found
        // before any scan.
        for (BlockPos pos : plaetze) {
            // The box grows by 0.1 so that entities touching the cell count too; items, spectators
            // and dead entities are ignored.
            if (!level.getEntities((Entity) null, new AABB(pos).inflate(0.1),
                    e -> e.isAlive() && !e.isSpectator() && !(e instanceof ItemEntity)).isEmpty()) {
                verschoben++;
                return false;
            }
        }
        boolean ok = true;
        // &= does not short-circuit, so every lease is still restored after one fails.
        for (String leaseId : leases) ok &= SERVICE.restore(level, leaseId);
        // plaetze can be smaller than leases when a snapshot is missing; counting and logging
        // happen only when every restore succeeded.
        if (ok) {
            zurueck++;
            B7Wracks.LOGGER.info("B7WRACKS Wrack {} wieder da ({} Zellen)", id, plaetze.size());
        }
        return ok;
    }

    /**
     * Nach einem Beute-Reset: holt alle Wracks zurück, von denen eine Zelle
     * in den Grenzen des zurückgesetzten POI liegt.
     */
    static void poiReset(ServerLevel level, Object report) {
        try {
            Object bounds = report.getClass().getMethod("worldBounds").invoke(report);
            int minX = (int) bounds.getClass().getMethod("minX").invoke(bounds);
            int maxX = (int) bounds.getClass().getMethod("maxX").invoke(bounds);
            int minZ = (int) bounds.getClass().getMethod("minZ").invoke(bounds);
            int maxZ = (int) bounds.getClass().getMethod("maxZ").invoke(bounds);
            SettlementIndexSavedData index = SettlementIndexSavedData.get(level.getServer());
            // Several cells of one wreck lie in the same area; the set keeps each UUID once, in
            // order of discovery.
            LinkedHashSet<UUID> wracks = new LinkedHashSet<>();
            for (String leaseId : index.blockSnapshotLeaseIds(PREFIX)) {
                StoredBlockSnapshot eintrag = index.blockSnapshot(leaseId).orElse(null);
                if (eintrag == null) continue;
                BlockPos pos = eintrag.position().blockPos();
                // The POI bounds are inclusive on both ends; only x and z are compared.
                if (pos.getX() < minX || pos.getX() > maxX || pos.getZ() < minZ || pos.getZ() > maxZ) continue;
                String ohnePrefix = leaseId.substring(PREFIX.length());
                int doppelpunkt = ohnePrefix.indexOf(':');
                try {
                    // A lease id without a colon after the prefix is taken whole as the UUID.
                    wracks.add(UUID.fromString(doppelpunkt > 0 ? ohnePrefix.substring(0, doppelpunkt) : ohnePrefix));
                } catch (IllegalArgumentException ignored) {
                    // Lease-Id ohne gültige UUID: überspringen
                }
            }
            // The result is ignored; wrecks that cannot return stay stored for a later attempt.
            for (UUID id : wracks) zurueck(level, id);
        } catch (RuntimeException | ReflectiveOperationException e) {
            B7Wracks.LOGGER.warn("B7WRACKS Wrack-Rückkehr im POI fehlgeschlagen: {}", e.toString());
        }
    }

    /** Versucht alle gespeicherten Wracks zurückzubringen; gibt die Zahl der zurückgekehrten zurück. */
    public static int alleZurueck(ServerLevel level) {
        SettlementIndexSavedData index = SettlementIndexSavedData.get(level.getServer());
        LinkedHashSet<UUID> wracks = new LinkedHashSet<>();
        for (String leaseId : index.blockSnapshotLeaseIds(PREFIX)) {
            String ohnePrefix = leaseId.substring(PREFIX.length());
            int doppelpunkt = ohnePrefix.indexOf(':');
            wracks.add(UUID.fromString(doppelpunkt > 0 ? ohnePrefix.substring(0, doppelpunkt) : ohnePrefix));
        }
        int ok = 0;
        // Only wrecks whose restore fully succeeded are counted.
        for (UUID id : wracks) if (zurueck(level, id)) ok++;
        return ok;
    }
}
