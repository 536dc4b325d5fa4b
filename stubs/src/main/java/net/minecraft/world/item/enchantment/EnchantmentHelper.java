// Stand-in for Minecraft: net.minecraft.world.item.enchantment.EnchantmentHelper (reading enchantment levels).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /** Stufe der Verzauberung auf dem Stapel (0, wenn sie fehlt). */
    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        for (var e : stack.getEnchantments().levels().entrySet()) {
            Object k = e.getKey();
            // Also matches another holder of the same value; Minecraft looks up only this holder.
            if (k == enchantment || k.equals(enchantment) || k == enchantment.value()
                    || k instanceof Holder<?> h && h.value() == enchantment.value()) return e.getValue();
        }
        return 0;
    }
}
