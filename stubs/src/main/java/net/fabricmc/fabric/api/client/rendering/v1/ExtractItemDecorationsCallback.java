// Stand-in for Fabric API: net.fabricmc.fabric.api.client.rendering.v1.ExtractItemDecorationsCallback.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/** Nach den Vanilla-Dekorationen eines Stapels in einer GUI (Zeichnen tut hier nichts). */
@FunctionalInterface
public interface ExtractItemDecorationsCallback {
    Event<ExtractItemDecorationsCallback> EVENT = EventFactory.createArrayBacked(ExtractItemDecorationsCallback.class,
            ls -> (graphics, font, stack, x, y) -> { for (ExtractItemDecorationsCallback l : ls) l.extractItemDecorations(graphics, font, stack, x, y); });

    void extractItemDecorations(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int y);
}
