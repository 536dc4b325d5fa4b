// Stand-in for Minecraft: net.minecraft.world.level.storage.DimensionDataStorage (a level's saved data by type; read from and written to data/ in its world folder).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Je Art eine Datei data/<ns>/<name>.dat: ein Compound, unter "data" das, was der Codec der Art schreibt. */
public class DimensionDataStorage {
    /** Geladene Arten; leer heisst: keine Datei und noch nicht angelegt. */
    private final Map<SavedDataType<?>, Optional<SavedData>> daten = new HashMap<>();
    private final Path ordner;
    private final HolderLookup.Provider register;

    public DimensionDataStorage(Path ordner, HolderLookup.Provider register) {
        this.ordner = ordner;
        this.register = register;
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T d = get(type);
        if (d == null) {
            d = type.constructor().get();
            set(type, d);
        }
        return d;
    }

    /** Die Daten der Art; beim ersten Zugriff aus ihrer Datei gelesen, null, wenn es keine gibt. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        return (T) daten.computeIfAbsent(type, t -> lesen(type)).orElse(null);
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        daten.put(type, Optional.of(data));
        data.setDirty();
    }

    private Path datei(SavedDataType<?> type) {
        return ordner.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".dat");
    }

    private <T extends SavedData> Optional<SavedData> lesen(SavedDataType<T> type) {
        Path datei = datei(type);
        if (!Files.exists(datei)) return Optional.empty();
        try {
            // A failed parse gives empty here, and an IOException is rethrown unchecked; Minecraft
            // also runs the data fixer on the read tag, and logs a failed load instead of
            // throwing.
            return type.codec().parse(RegistryOps.create(NbtOps.INSTANCE, register), NbtIo.read(datei).get("data")).result().map(d -> d);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Schreibt jede geaenderte Art in ihre Datei (das Spiel tut es beim Speichern der Welt). */
    @SuppressWarnings("unchecked")
    public void speichern() {
        for (Map.Entry<SavedDataType<?>, Optional<SavedData>> e : daten.entrySet()) {
            SavedData d = e.getValue().orElse(null);
            if (d == null || !d.isDirty()) continue;
            SavedDataType<SavedData> type = (SavedDataType<SavedData>) e.getKey();
            CompoundTag tag = new CompoundTag();
            tag.put("data", type.codec().encodeStart(RegistryOps.create(NbtOps.INSTANCE, register), d).getOrThrow());
            try {
                NbtIo.write(tag, datei(type));
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            d.setDirty(false);
        }
    }
}
