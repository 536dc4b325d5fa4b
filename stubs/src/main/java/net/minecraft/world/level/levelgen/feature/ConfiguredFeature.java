// Stand-in for Minecraft: net.minecraft.world.level.levelgen.feature.ConfiguredFeature (a feature with its config, loaded from data/<ns>/worldgen/configured_feature).
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** Hier traegt das Merkmal seine Konfiguration selbst: der Codec seines Typs liest sie zum Merkmal. */
public record ConfiguredFeature(Feature<?> feature) {
    /** Aus {"type": "<Merkmalstyp>", "config": {...}}. */
    public static ConfiguredFeature lesen(JsonObject json) {
        var codec = BuiltInRegistries.FEATURE_TYPE.getValue(Identifier.parse(json.get("type").getAsString()));
        if (codec == null) throw new IllegalArgumentException("Unbekannter Merkmalstyp: " + json.get("type"));
        JsonObject config = json.has("config") ? json.getAsJsonObject("config") : new JsonObject();
        return new ConfiguredFeature((Feature<?>) codec.codec().parse(JsonOps.INSTANCE, config).getOrThrow());
    }

    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        return feature.place(level, chunkGenerator, random, origin);
    }
}
