// Stand-in for Minecraft: net.minecraft.world.item.enchantment.Enchantment (a data-driven enchantment; plain here).
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
