package de.calsator.neofab.neoforge.registries;

import de.calsator.neofab.DatenKarten;
import de.calsator.neofab.neoforge.registries.datamaps.DataMapType;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Zugriff auf die registrierten DataMaps. */
public final class RegistryManager {
    private RegistryManager() {}

    /** Map aller DataMaps, key = Registry -> id -> DataMapType. */
    public static Map<ResourceKey<Registry<?>>, Map<Identifier, DataMapType<?, ?>>> getDataMaps() {
        // Returns the map object held in DatenKarten.TYPEN itself.
        return DatenKarten.TYPEN;
    }

    /** Gibt den DataMapType für das gegebene Registry und id zurück. */
    public static <R> DataMapType<R, ?> getDataMap(ResourceKey<? extends Registry<R>> registry, Identifier id) {
        // The lookup is delegated to DatenKarten.typ with the same arguments.
        return DatenKarten.typ(registry, id);
    }
}
