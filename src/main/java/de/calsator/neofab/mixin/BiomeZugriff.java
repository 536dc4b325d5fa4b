package de.calsator.neofab.mixin;

import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Erlaubt den Zugriff auf die Klimadaten eines Bioms.
 */
@Mixin(Biome.class)
public interface BiomeZugriff {

    /**
     * Getter for the climateSettings field of a biome.
     */
    @Accessor("climateSettings")
    Biome.ClimateSettings neofab$klima();
}
