// Stand-in for Minecraft: net.minecraft.world.level.storage.DimensionDataStorage (a level's saved data by type; held in memory here).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Map<SavedDataType<?>, SavedData> daten = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) daten.computeIfAbsent(type, t -> type.constructor().get());
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) { return (T) daten.get(type); }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) { daten.put(type, data); }
}
