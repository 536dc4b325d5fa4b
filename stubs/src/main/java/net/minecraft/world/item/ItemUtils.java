// Stand-in for Minecraft: net.minecraft.world.item.ItemUtils (filling a held container like a bucket).
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;

public final class ItemUtils {
    private ItemUtils() {}

    /** Ein Stueck des leeren Stapels wird zum gefuellten; der Rest bleibt, das Gefuellte geht ins Inventar. */
    public static ItemStack createFilledResult(ItemStack empty, Player player, ItemStack filled) {
        if (player.hasInfiniteMaterials()) {
            if (!player.getInventory().contains(filled)) player.getInventory().add(filled);
            return empty;
        }
        empty.consume(1, player);
        if (empty.isEmpty()) return filled;
        if (!player.getInventory().add(filled)) player.drop(filled, false);
        return empty;
    }
}
