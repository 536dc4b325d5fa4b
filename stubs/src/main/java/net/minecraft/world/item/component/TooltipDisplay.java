// Stand-in for Minecraft: net.minecraft.world.item.component.TooltipDisplay (which tooltip parts are shown).
package net.minecraft.world.item.component;

/**
 * Only the whole-tooltip flag; Minecraft also keeps a set of hidden components.
 */
public record TooltipDisplay(boolean hideTooltip) {
}
