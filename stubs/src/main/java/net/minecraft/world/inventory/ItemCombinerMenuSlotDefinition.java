// Stand-in for Minecraft: net.minecraft.world.inventory.ItemCombinerMenuSlotDefinition (slot layout of an item combiner menu).
package net.minecraft.world.inventory;

/**
 * Empty stub; Minecraft's class lists the input slots and the result slot.
 */
public class ItemCombinerMenuSlotDefinition {
}
