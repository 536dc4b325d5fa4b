// Stand-in for Minecraft: net.minecraft.resources.RegistryDataLoader (which registries come from data packs).
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class RegistryDataLoader {
    /**
     * Only two registries, both with null codecs, are listed here; the game's list covers every
     * data-pack registry with its codec and names level stems as a dimension registry.
     */
    public static final List<RegistryData<?>> WORLD_REGISTRIES = List.of(
            new RegistryData<Biome>(Registries.BIOME, null),
            new RegistryData<PlacedFeature>(Registries.PLACED_FEATURE, null));
    public static final List<RegistryData<?>> DIMENSION_REGISTRIES = List.of();

    public record RegistryData<T>(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec) {}
}
