// Stand-in for Minecraft: net.minecraft.world.level.biome.Biome (climate of a biome; generation is not modelled).
package net.minecraft.world.level.biome;

public class Biome {
    private final ClimateSettings climateSettings;

    public Biome(ClimateSettings climateSettings) { this.climateSettings = climateSettings; }

    public float getBaseTemperature() { return climateSettings.temperature(); }
    public boolean hasPrecipitation() { return climateSettings.hasPrecipitation(); }

    public record ClimateSettings(boolean hasPrecipitation, float temperature, float downfall) {}
}
