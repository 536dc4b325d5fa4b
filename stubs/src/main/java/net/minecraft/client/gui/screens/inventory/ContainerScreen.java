// Stand-in for Minecraft: net.minecraft.client.gui.screens.inventory.ContainerScreen (the screen of chest menus: rows of slots over the inventory; nothing is drawn).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) {
        // Height stays 166, not derived from the rows.
        super(menu, inventory, title);
    }
}
