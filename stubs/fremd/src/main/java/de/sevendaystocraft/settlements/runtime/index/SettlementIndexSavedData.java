// Stand-in for b7-settlements: de.sevendaystocraft.settlements.runtime.index.SettlementIndexSavedData (the settlement index of a server; here only its block snapshots).
package de.sevendaystocraft.settlements.runtime.index;

import de.sevendaystocraft.settlements.runtime.mission.StoredBlockSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

/** Ein Index je Server, im Speicher (fuer die Laufzeit des Servers). */
public final class SettlementIndexSavedData {
    private static final Map<MinecraftServer, SettlementIndexSavedData> JE_SERVER = new WeakHashMap<>();

    private final TreeMap<String, StoredBlockSnapshot> snapshots = new TreeMap<>();

    public static synchronized SettlementIndexSavedData get(MinecraftServer server) {
        return JE_SERVER.computeIfAbsent(server, s -> new SettlementIndexSavedData());
    }

    /** Legt den Schnappschuss unter seiner Lease-Id ab; false, wenn die Id schon vergeben ist. */
    public synchronized boolean storeBlockSnapshot(StoredBlockSnapshot snapshot) {
        return snapshots.putIfAbsent(snapshot.leaseId(), snapshot) == null;
    }

    public synchronized Optional<StoredBlockSnapshot> blockSnapshot(String leaseId) {
        return Optional.ofNullable(snapshots.get(leaseId));
    }

    /** Die Lease-Ids, die mit prefix beginnen, sortiert. */
    public synchronized List<String> blockSnapshotLeaseIds(String prefix) {
        List<String> l = new ArrayList<>();
        for (String id : snapshots.tailMap(prefix, true).keySet()) {
            if (!id.startsWith(prefix)) break;
            l.add(id);
        }
        return l;
    }

    /** Gibt die Lease frei. */
    public synchronized Optional<StoredBlockSnapshot> removeBlockSnapshot(String leaseId) {
        return Optional.ofNullable(snapshots.remove(leaseId));
    }
}
