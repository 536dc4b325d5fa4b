// Stand-in for Minecraft: net.minecraft.world.inventory.ClickType (kind of a click in a menu).
package net.minecraft.world.inventory;

/**
 * Minecraft also has SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL.
 */
public enum ClickType { PICKUP, QUICK_MOVE }
