// Stand-in for Minecraft: net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner (tooltip next to the mouse).
package net.minecraft.client.gui.screens.inventory.tooltip;

public class DefaultTooltipPositioner implements ClientTooltipPositioner {
    public static final ClientTooltipPositioner INSTANCE = new DefaultTooltipPositioner();

    private DefaultTooltipPositioner() {}
}
