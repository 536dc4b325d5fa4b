// Stand-in for Fabric API: net.fabricmc.fabric.api.biome.v1.BiomeModificationContext.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** Veraenderbare Einstellungen eines Bioms; vom Gastgeber je Biom umgesetzt. */
public interface BiomeModificationContext {
    GenerationSettingsContext getGenerationSettings();

    SpawnSettingsContext getSpawnSettings();

    interface GenerationSettingsContext {
        void addFeature(GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature);

        /** Aus allen Schritten; true, wenn etwas entfernt wurde. */
        boolean removeFeature(ResourceKey<PlacedFeature> feature);

        boolean removeFeature(GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature);
    }

    interface SpawnSettingsContext {
        void addSpawn(MobCategory category, EntityType<?> type, int weight, int minCount, int maxCount);
    }
}
