/*
 * Exposes vanilla's registry-data lists for data-pack loading, with or without the dimension
 * registries appended.
 */
package de.calsator.neofab.neoforge.registries;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.RegistryDataLoader;

/**
 * Stub: Datapack-Registry-Hilfsklasse auf Basis von
 * {@link net.minecraft.resources.RegistryDataLoader}.
 */
public final class DataPackRegistriesHooks {
    private DataPackRegistriesHooks() {}

    public static Stream<RegistryDataLoader.RegistryData<?>> getWorldRegistriesWithDimensions() {
        // World registries come first and dimension registries follow, in one lazily concatenated
        // stream.
        return Stream.concat(
                RegistryDataLoader.WORLD_REGISTRIES.stream(),
                RegistryDataLoader.DIMENSION_REGISTRIES.stream()
        );
    }

    public static List<RegistryDataLoader.RegistryData<?>> getDataPackRegistries() {
        // Leaves out the dimension registries that getWorldRegistriesWithDimensions adds.
        return RegistryDataLoader.WORLD_REGISTRIES;
    }
}
