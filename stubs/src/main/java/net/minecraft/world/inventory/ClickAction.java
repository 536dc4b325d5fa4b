// Stand-in for Minecraft: net.minecraft.world.inventory.ClickAction (left or right click in a menu).
package net.minecraft.world.inventory;

public enum ClickAction { PRIMARY, SECONDARY }
