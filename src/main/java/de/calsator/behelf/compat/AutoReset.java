package de.calsator.behelf.compat;

import de.calsator.behelf.BehelfConfig;
import de.calsator.behelf.server.Wrack;
import de.sevendaystocraft.settlements.runtime.index.SettlementIndexSavedData;
import de.sevendaystocraft.settlements.runtime.mission.StoredBlockSnapshot;
import de.sevendaystocraft.settlements.runtime.mission.TemporaryBlockStateService;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Zerlegte Wracks werden über temporäre Block-Snapshots der b7-world zu Luft
 * und beim Zeitplan des Beute-Resets (Art {@code vehicle}) angemeldet, der sie
 * später zurücksetzt. Nach dem Beute-Reset eines POI kommen die Wracks darin
 * ebenfalls zurück.
 */
public final class AutoReset {

    /** Präfix der Lease-Ids dieser Klasse. */
    public static final String PREFIX = "b7_behelf:auto:";

    /**
     * One shared service places and restores all snapshots of this class.
     */
    private static final TemporaryBlockStateService SERVICE = new TemporaryBlockStateService();
    /** {@code MissionLootResetScheduler.touchArea} – null, wenn der Zeitplan fehlt. */
    private static java.lang.reflect.Method touchArea;
    private static boolean warned;

    private AutoReset() {
    }

    /**
     * Meldet per Reflexion die Art {@code vehicle} am Zeitplan und einen
     * Listener für Beute-Resets an. Fehlt der Zeitplan, werden Wracks zwar
     * gespeichert, aber nicht zurückgesetzt.
     */
    public static void init() {
        // LinkageError is caught as well, so a b7-world without these classes only turns the
        // auto-reset off.
        try {
            Class<?> scheduler = Class.forName(
                    "de.sevendaystocraft.settlements.runtime.mission.MissionLootResetScheduler");
            scheduler.getMethod("registerKind", String.class, java.util.function.BiFunction.class)
                    .invoke(null, "vehicle", (java.util.function.BiFunction<ServerLevel, UUID, Boolean>)
                            AutoReset::zurueck);
            touchArea = scheduler.getMethod("touchArea", ServerLevel.class, String.class,
                    UUID.class, int.class, int.class, int.class, int.class);
            Class<?> reset = Class.forName("de.sevendaystocraft.settlements.runtime.mission.MissionLootReset");
            Class<?> listener = Class.forName("de.sevendaystocraft.settlements.runtime.mission.MissionLootReset$Listener");
            @SuppressWarnings("unchecked")
            java.util.List<Object> listeners = (java.util.List<Object>) reset.getField("LISTENERS").get(null);
            listeners.add(java.lang.reflect.Proxy.newProxyInstance(AutoReset.class.getClassLoader(),
                    new Class<?>[]{listener}, (proxy, method, args) -> {
                // Only afterLootReset with two arguments does work. The Object methods are
                // answered here because the proxy lands in a list and may be printed or compared;
                // args is null for calls with no arguments.
                if (method.getName().equals("afterLootReset") && args != null && args.length == 2) {
                    poiReset((ServerLevel) args[0], args[1]);
                    return null;
                }
                return switch (method.getName()) {
                    case "toString" -> "b7_behelf AutoReset";
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    default -> null;
                };
            }));
            de.calsator.behelf.B7Behelf.LOGGER.info(
                    "B7BEHELF Auto-Reset am Zeitplan des Beute-Resets angemeldet (Art vehicle)");
        } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
            // Cleared even if registerKind already worked, so zerlegen never schedules after a
            // partial setup.
            touchArea = null;
            de.calsator.behelf.B7Behelf.LOGGER.info(
                    "B7BEHELF Auto-Reset: Zeitplan des Beute-Resets fehlt in dieser b7-world ({}); "
                            + "Wracks werden gespeichert, kommen aber erst mit einer b7-world mit Zeitplan zurück",
                    e.toString());
        }
    }

    /**
     * Ersetzt die Zellen des Wracks durch Luft – bei aktivem Auto-Reset über
     * Snapshots – und trägt den Bereich (zwei Blöcke Rand) im Zeitplan ein.
     *
     * @return immer true
     */
    public static boolean zerlegen(ServerLevel level, BlockPos origin, BlockState state) {
        Iterable<BlockPos> zellen = Wrack.zellen(level, origin, state);
        // When this is off, place is never called and j stays unused; cells just become air with
        // no snapshot.
        boolean bezahlt = BehelfConfig.get(BehelfConfig.AUTO_RESET, true);
        UUID wrack = UUID.randomUUID();
        int minX = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        int j = 0;
        for (BlockPos zelle : zellen) {
            // Lease ids are PREFIX + wreck UUID + ":" + counter; leases and poiReset depend on
            // this format. A failed place falls back to setting air directly.
            boolean alsSnapshot = bezahlt && SERVICE.place(level, zelle, Blocks.AIR.defaultBlockState(),
                    PREFIX + wrack + ":" + j++);
            if (!alsSnapshot) {
                // UPDATE_ALL updates neighbours and sends the change to clients.
                level.setBlock(zelle, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            // Two-block margin: a cell at x 100 widens the area to 98..102.
            minX = Math.min(minX, zelle.getX() - 2);
            minZ = Math.min(minZ, zelle.getZ() - 2);
            maxX = Math.max(maxX, zelle.getX() + 2);
            maxZ = Math.max(maxZ, zelle.getZ() + 2);
        }
        if (bezahlt && touchArea != null) {
            try {
                touchArea.invoke(null, level, "vehicle", wrack, minX, minZ, maxX, maxZ);
            } catch (RuntimeException | ReflectiveOperationException e) {
                // Nur einmal warnen.
                if (!warned) {
                    warned = true;
                    de.calsator.behelf.B7Behelf.LOGGER.warn(
                            "B7BEHELF Auto-Reset: Eintrag im Zeitplan fehlgeschlagen: {}", e.toString());
                }
            }
        }
        return true;
    }

    /** Die Leases, die zu diesem Wrack gehören. */
    static java.util.List<String> leases(ServerLevel level, UUID wrack) {
        SettlementIndexSavedData index = SettlementIndexSavedData.get(level.getServer());
        // The trailing ':' limits the match to cells of exactly this wreck.
        return index.blockSnapshotLeaseIds(PREFIX + wrack + ":");
    }

    /**
     * Setzt das Wrack zurück, wenn alle Zellen in dieser Dimension geladen,
     * frei und ohne lebende Entities sind.
     *
     * @return true, wenn nichts mehr offen ist oder alles wiederhergestellt wurde
     */
    public static boolean zurueck(ServerLevel level, UUID wrack) {
        SettlementIndexSavedData index = SettlementIndexSavedData.get(level.getServer());
        java.util.List<String> leases = leases(level, wrack);
        // No leases left: the wreck is done and the schedule entry can go.
        if (leases.isEmpty()) {
            return true;  // nichts mehr zurückzusetzen
        }
        java.util.ArrayList<BlockPos> zellen = new java.util.ArrayList<>();
        for (String id : leases) {
            StoredBlockSnapshot snap = index.blockSnapshot(id).orElse(null);
            // A lease without a snapshot is skipped in the checks but still passed to restore
            // below.
            if (snap == null) {
                continue;
            }
            // Every check must pass before anything is restored; one failure leaves the whole
            // wreck for a later try.
            if (!snap.position().dimension().equals(level.dimension().identifier().toString())) {
                return false;
            }
            BlockPos pos = snap.position().blockPos();
            if (!level.isLoaded(pos)) {
                return false;
            }
            BlockState jetzt = level.getBlockState(pos);
            // Replaceable blocks such as plants count as free and get overwritten.
            if (!jetzt.isAir() && !jetzt.canBeReplaced()) {
                return false;  // besetzt: nicht überschreiben
            }
            zellen.add(pos);
        }
        // Lebende Entities in den Zellen würden eingeschlossen.
        for (BlockPos pos : zellen) {
            // The cell box grown by 0.4 on each side, 1.8 blocks wide, so entities touching the
            // cell also count.
            if (!level.getEntities((Entity) null, new AABB(pos).inflate(0.4),
                    e -> e.isAlive() && !e.isSpectator()).isEmpty()) {
                return false;
            }
        }
        boolean allesDa = true;
        for (String id : leases) {
            // &= does not short-circuit: every lease is tried even after one fails.
            allesDa &= SERVICE.restore(level, id);
        }
        if (allesDa) {
            de.calsator.behelf.B7Behelf.LOGGER.info(
                    "B7BEHELF Auto-Reset: Wrack {} wieder da ({} Zellen)", wrack, zellen.size());
        }
        return allesDa;
    }

    // ── Wiederkehr im POI ───────────────────────────────────────────────────

    /**
     * Nach dem Beute-Reset eines POI: setzt alle Wracks zurück, von denen eine
     * Zelle innerhalb der {@code worldBounds} des POI liegt.
     */
    static void poiReset(ServerLevel level, Object bericht) {
        try {
            Object grenzen = bericht.getClass().getMethod("worldBounds").invoke(bericht);
            int minX = (Integer) grenzen.getClass().getMethod("minX").invoke(grenzen);
            int maxX = (Integer) grenzen.getClass().getMethod("maxX").invoke(grenzen);
            int minZ = (Integer) grenzen.getClass().getMethod("minZ").invoke(grenzen);
            int maxZ = (Integer) grenzen.getClass().getMethod("maxZ").invoke(grenzen);
            SettlementIndexSavedData index = SettlementIndexSavedData.get(level.getServer());
            // A wreck has many cells in the bounds; the set resets each one only once.
            java.util.LinkedHashSet<UUID> wracks = new java.util.LinkedHashSet<>();
            for (String id : index.blockSnapshotLeaseIds(PREFIX)) {
                StoredBlockSnapshot snap = index.blockSnapshot(id).orElse(null);
                if (snap == null) {
                    continue;
                }
                BlockPos pos = snap.position().blockPos();
                // The POI bounds are inclusive on both ends.
                if (pos.getX() < minX || pos.getX() > maxX
                        || pos.getZ() < minZ || pos.getZ() > maxZ) {
                    continue;
                }
                // Lease-Id: PREFIX + Wrack-UUID + ':' + Zellennummer
                String rest = id.substring(PREFIX.length());
                int doppelpunkt = rest.indexOf(':');
                try {
                    // Ids whose UUID cannot be parsed are skipped and do not stop the others.
                    wracks.add(UUID.fromString(doppelpunkt > 0 ? rest.substring(0, doppelpunkt) : rest));
                } catch (IllegalArgumentException ignoriert) {
                }
            }
            for (UUID w : wracks) {
                // The result is ignored; a wreck still blocked stays stored for its own schedule
                // entry.
                zurueck(level, w);
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            de.calsator.behelf.B7Behelf.LOGGER.warn("B7BEHELF Auto-Reset im POI fehlgeschlagen: {}", e.toString());
        }
    }

}
