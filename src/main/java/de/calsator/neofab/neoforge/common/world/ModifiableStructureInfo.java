/*
 * Wraps a single Structure in an object created only through von. It has no getters or further
 * methods, so it only carries the structure it was given.
 */
package de.calsator.neofab.neoforge.common.world;

import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Die aenderbaren Angaben einer Struktur ({@code structure.modifiableStructureInfo()} bei
 * NeoForge). Struktur-Aenderungen gibt es im Shim nicht; hier wird nur die Struktur gehalten.
 */
public final class ModifiableStructureInfo {
    private final Structure struktur;

    /**
     * Private, so instances come only from von.
     */
    private ModifiableStructureInfo(Structure struktur) {
        this.struktur = struktur;
    }

    public static ModifiableStructureInfo von(Structure struktur) {
        return new ModifiableStructureInfo(struktur);
    }
}
