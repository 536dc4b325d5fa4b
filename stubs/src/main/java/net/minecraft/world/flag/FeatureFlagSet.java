// Stand-in for Minecraft: net.minecraft.world.flag.FeatureFlagSet (a set of enabled features).
package net.minecraft.world.flag;

/**
 * Holds no flags here, unlike Minecraft's bitmask set.
 */
public final class FeatureFlagSet {
}
