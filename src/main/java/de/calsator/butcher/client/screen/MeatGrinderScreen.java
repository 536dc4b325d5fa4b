/*
 * Draws the meat grinder's container background: the panel texture first, then a progress arrow
 * clipped to the menu's current progress.
 */
package de.calsator.butcher.client.screen;

import de.calsator.butcher.B7Butcher;
import de.calsator.butcher.menu.MeatGrinderMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/** Meat grinder screen: background panel with the progress arrow filling left to right. */
public class MeatGrinderScreen extends AbstractContainerScreen<MeatGrinderMenu> {

	private static final Identifier TEXTURE = B7Butcher.id("textures/gui/meat_grinder.png");
	private static final Identifier ARROW = B7Butcher.id("container/meat_grinder/progress");

	public MeatGrinderScreen(MeatGrinderMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractBackground(graphics, mouseX, mouseY, partialTick);
		int x = leftPos, y = topPos;
		// Draws the panel's imageWidth by imageHeight region from the top-left of a sheet treated
		// as 256 by 256.
		graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, 0, 0, imageWidth, imageHeight, 256, 256);
		// Scales progress to the arrow's 24 pixels and rounds up, so 0.5 gives 12 and any value
		// from just above 0 to 1/24 still gives 1.
		int width = Mth.ceil(menu.progress() * 24);
		if (width > 0) {
			// The full sprite is 24 by 16 and only its leftmost width columns are drawn, at (92,
			// 34) within the panel.
			graphics.blitSprite(RenderPipelines.GUI_TEXTURED, ARROW, 24, 16, 0, 0, x + 92, y + 34, width, 16);
		}
	}
}
