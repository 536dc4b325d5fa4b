/*
 * Holds the composting chance of one item, which a data map reads and syncs through CODEC.
 */
package de.calsator.neofab.neoforge.registries.datamaps.builtin;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Any float is accepted, because the codec applies no range check.
 */
public record Compostable(float chance) {

    /**
     * Encoded as an object with one float field, chance: the chance that one item raises the
     * composter by a level.
     */
    public static final Codec<Compostable> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.fieldOf("chance").forGetter(Compostable::chance)).apply(instance, Compostable::new));

}
