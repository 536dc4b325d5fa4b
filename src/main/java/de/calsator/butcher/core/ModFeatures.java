/*
 * Registers the salt spike worldgen feature under "salt_spikes"; the supplier hands back
 * SaltSpikeFeature's shared CODEC, and the holder stays null until init runs.
 */
package de.calsator.butcher.core;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.world.SaltSpikeFeature;

import net.minecraft.world.level.levelgen.feature.Feature;
import de.calsator.neofab.neoforge.registries.DeferredHolder;

/**
 * Custom worldgen Features.
 */
public final class ModFeatures {
    private ModFeatures() {}

    public static DeferredHolder<MapCodec<? extends Feature>, MapCodec<SaltSpikeFeature>> SALT_SPIKES;

    static void init() {
        SALT_SPIKES = ModRegistries.FEATURES.register("salt_spikes",
                () -> SaltSpikeFeature.CODEC);
    }
}
