// Stand-in for Minecraft: net.minecraft.world.entity.ai.navigation.PathNavigation (a mob's path following; no paths here).
package net.minecraft.world.entity.ai.navigation;

/**
 * stop has an empty body; Minecraft's clears the mob's current path.
 */
public class PathNavigation {
    /** Bricht den aktuellen Weg ab. */
    public void stop() {}
}
