// Stand-in for Minecraft: net.minecraft.world.item.TooltipFlag (advanced/creative tooltip mode).
package net.minecraft.world.item;

public interface TooltipFlag {
    /**
     * Vanilla also offers an ADVANCED flag, but this stub has only NORMAL.
     */
    TooltipFlag NORMAL = new TooltipFlag() {
        @Override public boolean isAdvanced() { return false; }
        @Override public boolean isCreative() { return false; }
    };

    boolean isAdvanced();
    boolean isCreative();
}
