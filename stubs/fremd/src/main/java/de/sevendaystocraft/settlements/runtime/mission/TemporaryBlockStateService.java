// Stand-in for b7-settlements: de.sevendaystocraft.settlements.runtime.mission.TemporaryBlockStateService (puts block states held in the index back).
package de.sevendaystocraft.settlements.runtime.mission;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import de.sevendaystocraft.settlements.runtime.index.SettlementIndexSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class TemporaryBlockStateService {

    /**
     * Setzt den gespeicherten Zustand an seine Stelle und gibt die Lease frei. false, wenn die Lease fehlt,
     * in einer anderen Dimension liegt oder der Zustand nicht lesbar ist.
     */
    public boolean restore(ServerLevel level, String leaseId) {
        SettlementIndexSavedData index = SettlementIndexSavedData.get(level.getServer());
        StoredBlockSnapshot s = index.blockSnapshot(leaseId).orElse(null);
        if (s == null || !s.position().dimension().equals(level.dimension().identifier().toString())) return false;
        BlockState state;
        try {
            state = lesen(s.state());
        } catch (RuntimeException | ReflectiveOperationException e) {
            System.out.println("[b7-settlements] Schnappschuss " + leaseId + " nicht lesbar: " + e);
            return false;
        }
        BlockPos pos = s.position().blockPos();
        if (!level.setBlock(pos, state, 3) && level.getBlockState(pos) != state) return false;
        index.removeBlockSnapshot(leaseId);
        return true;
    }

    /** Haelt den jetzigen Zustand unter der Lease-Id fest und setzt den neuen; false, wenn die Id vergeben ist. */
    @SuppressWarnings("unchecked")
    public boolean place(ServerLevel level, BlockPos pos, BlockState state, String leaseId) {
        String alt;
        try {
            Codec<BlockState> codec = (Codec<BlockState>) BlockState.class.getField("CODEC").get(null);
            alt = codec.encodeStart(JsonOps.INSTANCE, level.getBlockState(pos)).getOrThrow().toString();
        } catch (RuntimeException | ReflectiveOperationException e) {
            return false;
        }
        var snap = new StoredBlockSnapshot(leaseId, de.sevendaystocraft.settlements.runtime.api.WorldPoint.of(level, pos), alt, "");
        if (!SettlementIndexSavedData.get(level.getServer()).storeBlockSnapshot(snap)) return false;
        level.setBlock(pos, state, 3);
        return true;
    }

    /** Liest den Zustand mit BlockState.CODEC (per Reflexion: der Minecraft-Stand-in bringt das Feld nach). */
    @SuppressWarnings("unchecked")
    private static BlockState lesen(String daten) throws ReflectiveOperationException {
        Codec<BlockState> codec = (Codec<BlockState>) BlockState.class.getField("CODEC").get(null);
        JsonElement json = JsonParser.parseString(daten);
        return codec.parse(JsonOps.INSTANCE, json).getOrThrow();
    }
}
