// Stand-in for b7-settlements: de.sevendaystocraft.settlements.runtime.index.SettlementIndexSavedData (the settlement index of a server; here only its block snapshots).
package de.sevendaystocraft.settlements.runtime.index;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import de.sevendaystocraft.settlements.runtime.api.WorldPoint;
import de.sevendaystocraft.settlements.runtime.mission.StoredBlockSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Ein Index je Server, in den gespeicherten Daten der Oberwelt (bleibt ueber einen Neustart). */
public final class SettlementIndexSavedData extends SavedData {
    private static final Codec<StoredBlockSnapshot> SCHNAPPSCHUSS = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("lease").forGetter(StoredBlockSnapshot::leaseId),
            Codec.STRING.fieldOf("dimension").forGetter(s -> s.position().dimension()),
            BlockPos.CODEC.fieldOf("pos").forGetter(s -> s.position().blockPos()),
            Codec.STRING.fieldOf("state").forGetter(StoredBlockSnapshot::state),
            Codec.STRING.fieldOf("block_entity").forGetter(StoredBlockSnapshot::blockEntity)
    ).apply(i, (lease, dim, pos, state, be) -> new StoredBlockSnapshot(lease, new WorldPoint(dim, pos.getX(), pos.getY(), pos.getZ()), state, be)));

    private static final SavedDataType<SettlementIndexSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("b7_settlements", "index"), SettlementIndexSavedData::new,
            SCHNAPPSCHUSS.listOf().fieldOf("snapshots").codec().xmap(SettlementIndexSavedData::new, d -> List.copyOf(d.snapshots.values())));

    private final TreeMap<String, StoredBlockSnapshot> snapshots = new TreeMap<>();

    private SettlementIndexSavedData() {}

    private SettlementIndexSavedData(List<StoredBlockSnapshot> liste) {
        for (StoredBlockSnapshot s : liste) snapshots.put(s.leaseId(), s);
    }

    public static synchronized SettlementIndexSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /** Legt den Schnappschuss unter seiner Lease-Id ab; false, wenn die Id schon vergeben ist. */
    public synchronized boolean storeBlockSnapshot(StoredBlockSnapshot snapshot) {
        if (snapshots.putIfAbsent(snapshot.leaseId(), snapshot) != null) return false;
        setDirty();
        return true;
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
        StoredBlockSnapshot s = snapshots.remove(leaseId);
        if (s != null) setDirty();
        return Optional.ofNullable(s);
    }
}
