// Stand-in for Minecraft: net.minecraft.world.MenuProvider (names and builds a menu for a player).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Does not extend MenuConstructor as Minecraft's MenuProvider does, so a provider cannot be passed
 * where a constructor is expected.
 */
public interface MenuProvider {
    Component getDisplayName();
    AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);
}
