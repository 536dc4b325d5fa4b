// Stand-in for Minecraft: net.minecraft.world.entity.animal.frog.FrogVariant (a data-driven frog look, an entry of the registry minecraft:frog_variant; plain here).
package net.minecraft.world.entity.animal.frog;

import java.util.List;

/**
 * IDS exists only in this stub.
 */
public class FrogVariant {
    /** Die Ids der Varianten im Register; mit der ersten entsteht ein Frosch. */
    public static final List<String> IDS = List.of("temperate", "warm", "cold");
}
