/*
 * Wraps a single Biome in an object created only through von. It offers no getters or other
 * methods, so it just carries the biome.
 */
package de.calsator.neofab.neoforge.common.world;

import net.minecraft.world.level.biome.Biome;

/**
 * Die aenderbaren Angaben eines Bioms ({@code biome.modifiableBiomeInfo()} bei NeoForge). Die
 * Biom-Aenderungen selbst laufen ueber Fabric ({@code BiomeModifikationen}); hier wird nur das
 * Biom gehalten.
 */
public final class ModifiableBiomeInfo {
    private final Biome biom;

    /**
     * Private, so instances come only from von.
     */
    private ModifiableBiomeInfo(Biome biom) {
        this.biom = biom;
    }

    public static ModifiableBiomeInfo von(Biome biom) {
        return new ModifiableBiomeInfo(biom);
    }
}
