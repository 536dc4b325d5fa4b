/*
 * Holds shared c-namespace block tag keys. Each key is built once, when the class initialises,
 * from a path under c.
 */
package de.calsator.neofab.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Die gemeinsamen Tags ({@code c:}-Namensraum), wie NeoForge und Fabric sie teilen.
 */
public final class Tags {

    private Tags() {}

    /** Block-Tags. */
    public static final class Blocks {

        private Blocks() {}

        /** {@code c:glass_blocks}: alle Glasbloecke. */
        public static final TagKey<Block> GLASS_BLOCKS = tag("glass_blocks");

        /** {@code c:glass_panes}: alle Glasscheiben. */
        public static final TagKey<Block> GLASS_PANES = tag("glass_panes");

        /**
         * Builds a block tag key in namespace c, so glass_blocks becomes c:glass_blocks. Creating
         * the key does not check whether any data defines that tag.
         */
        private static TagKey<Block> tag(String pfad) {
            return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", pfad));
        }
    }
}
