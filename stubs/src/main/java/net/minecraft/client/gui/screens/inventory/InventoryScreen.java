// Stand-in for Minecraft: net.minecraft.client.gui.screens.inventory.InventoryScreen (the player inventory screen).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

/**
 * Not a screen here, unlike the game's.
 */
public class InventoryScreen {
    /** Zeichnen: hier nichts. */
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor grafik, int x0, int y0, int x1, int y1,
            int groesse, float z, float mausX, float mausY, LivingEntity wesen) {
    }
}
