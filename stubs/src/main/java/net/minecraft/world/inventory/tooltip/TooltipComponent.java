// Stand-in for Minecraft: net.minecraft.world.inventory.tooltip.TooltipComponent (image data an item adds to its tooltip).
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
