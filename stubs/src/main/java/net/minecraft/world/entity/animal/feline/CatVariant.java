// Stand-in for Minecraft: net.minecraft.world.entity.animal.feline.CatVariant (a data-driven cat look, an entry of the registry minecraft:cat_variant; plain here).
package net.minecraft.world.entity.animal.feline;

import java.util.List;

/**
 * IDS has no counterpart in the game's CatVariant.
 */
public class CatVariant {
    /** Die Ids der Varianten im Register; mit der ersten entsteht eine Katze. */
    public static final List<String> IDS = List.of("tabby", "black", "red", "siamese", "british_shorthair", "calico",
            "persian", "ragdoll", "white", "jellie", "all_black");
}
