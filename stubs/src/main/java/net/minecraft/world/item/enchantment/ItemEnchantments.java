// Stand-in for Minecraft: net.minecraft.world.item.enchantment.ItemEnchantments (enchantments with their levels).
package net.minecraft.world.item.enchantment;

import java.util.Map;

public record ItemEnchantments(Map<Object, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    public boolean isEmpty() { return levels.isEmpty(); }
    public int size() { return levels.size(); }
}
