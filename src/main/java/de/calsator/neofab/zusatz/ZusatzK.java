package de.calsator.neofab.zusatz;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/** Helfer, die nur auf dem Klienten aufgerufen werden. */
public final class ZusatzK {
    private ZusatzK() {}

    /** Der Paket-Hörer des Klienten; {@code null} ohne Verbindung. */
    public static Object klientZuhoerer() {
        // Only call this in the client environment. Zusatz.zuhoerer checks this before calling.
        return Minecraft.getInstance().getConnection();
    }

    /** Setzt den Tooltip für den nächsten Frame; {@code stapel} wird nicht verwendet. */
    public static void tooltip(GuiGraphicsExtractor zeichner, Font schrift, List<Component> zeilen,
            Optional<TooltipComponent> bild, ItemStack stapel, int x, int y) {
        // Only the tooltip is registered here. It is drawn later in the frame, and the item stack
        // is dropped.
        zeichner.setTooltipForNextFrame(schrift, zeilen, bild, x, y);
    }
}
