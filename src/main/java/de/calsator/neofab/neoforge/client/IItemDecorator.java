package de.calsator.neofab.neoforge.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/**
 * Used to allow an item to draw additional decorations (mini text, other icons etc) on item instances.
 */
public interface IItemDecorator {
  /**
   * Called while rendering the ItemStack.
   *
   * @param guiGraphics The GuiGraphics object in use.
   * @param font        The font helper that can be used for rendering.
   * @param stack       The ItemStack.
   * @param xOffset     The x position to draw this items decorations.
   * @param yOffset     The y position to draw this items decorations
   */
  boolean render(GuiGraphicsExtractor guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset);
}
