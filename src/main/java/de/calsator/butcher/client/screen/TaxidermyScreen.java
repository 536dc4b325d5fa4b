/*
 * Draws the taxidermy panel texture at the screen's top-left corner, sized to the screen's image
 * width and height, on top of the default background.
 */
package de.calsator.butcher.client.screen;

import de.calsator.butcher.B7Butcher;
import de.calsator.butcher.menu.TaxidermyMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/** Taxidermy table screen: the background panel; slots and the result preview are the menu's. */
public class TaxidermyScreen extends AbstractContainerScreen<TaxidermyMenu> {

	private static final Identifier TEXTURE = B7Butcher.id("textures/gui/taxidermy.png");

	public TaxidermyScreen(TaxidermyMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractBackground(graphics, mouseX, mouseY, partialTick);
		// super first so the default background lies underneath; the texture is read from its
		// top-left corner as a 256 by 256 sheet.
		graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
	}
}
