/*
 * Holds one integer burn time, with a codec that reads and writes it as the required "burn_time"
 * field of a record.
 */
package de.calsator.neofab.neoforge.registries.datamaps.builtin;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record FurnaceFuel(int burnTime) {

    public static final Codec<FurnaceFuel> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("burn_time").forGetter(FurnaceFuel::burnTime)).apply(instance, FurnaceFuel::new));

}
