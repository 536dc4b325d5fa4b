// Stand-in for Minecraft: net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner (places a tooltip on screen).
package net.minecraft.client.gui.screens.inventory.tooltip;

/**
 * No positioning method.
 */
public interface ClientTooltipPositioner {
}
