// Stand-in for Minecraft: net.minecraft.world.level.levelgen.structure.Structure (a structure with its settings; generation is not modelled).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    public record StructureSettings(Object biomes, java.util.Map<Object, Object> spawnOverrides, Object step, Object terrainAdaptation) {}
}
