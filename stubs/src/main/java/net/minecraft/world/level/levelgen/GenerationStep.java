// Stand-in for Minecraft: net.minecraft.world.level.levelgen.GenerationStep (feature decoration steps).
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    public enum Decoration {
        RAW_GENERATION, LAKES, LOCAL_MODIFICATIONS, UNDERGROUND_STRUCTURES, SURFACE_STRUCTURES, STRONGHOLDS,
        UNDERGROUND_ORES, UNDERGROUND_DECORATION, FLUID_SPRINGS, VEGETAL_DECORATION, TOP_LAYER_MODIFICATION;

        public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
    }
}
