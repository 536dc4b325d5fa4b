// Stand-in for Fabric API: net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/** Ein Biom, das eine Auswahl prueft; vom Gastgeber je Biom umgesetzt. */
public interface BiomeSelectionContext {
    ResourceKey<Biome> getBiomeKey();

    boolean hasTag(TagKey<Biome> tag);
}
