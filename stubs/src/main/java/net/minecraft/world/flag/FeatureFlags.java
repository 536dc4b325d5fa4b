// Stand-in for Minecraft: net.minecraft.world.flag.FeatureFlags (feature flag sets; only the vanilla set here).
package net.minecraft.world.flag;

public final class FeatureFlags {
    /**
     * Empty here; Minecraft's holds the vanilla flag.
     */
    public static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet();
    private FeatureFlags() {}
}
