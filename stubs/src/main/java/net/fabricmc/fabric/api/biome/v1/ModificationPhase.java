// Stand-in for Fabric API: net.fabricmc.fabric.api.biome.v1.ModificationPhase.
package net.fabricmc.fabric.api.biome.v1;

/** Reihenfolge, in der Biom-Aenderungen angewandt werden. */
public enum ModificationPhase {
    ADDITIONS,
    REMOVALS,
    REPLACEMENTS,
    POST_PROCESSING
}
