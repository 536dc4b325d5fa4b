// Stand-in for Fabric API: net.fabricmc.fabric.api.biome.v1.BiomeModification.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;

/** Eine benannte Aenderung; jedes add traegt einen Schritt in {@link BiomeModifications} ein. */
public final class BiomeModification {
    private final Identifier id;

    BiomeModification(Identifier id) {
        this.id = id;
    }

    public BiomeModification add(ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
            Consumer<BiomeModificationContext> modifier) {
        BiomeModifications.eintragen(new BiomeModifications.Eintrag(id, phase, selector, modifier));
        return this;
    }
}
