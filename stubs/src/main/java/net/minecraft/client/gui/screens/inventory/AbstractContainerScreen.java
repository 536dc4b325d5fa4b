// Stand-in for Minecraft: net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (a screen showing a container menu; nothing is drawn).
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        // Ignores the inventory, which the game uses for its inventory title.
        this.menu = menu;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    /** Hintergrund des Bildschirms (hier nichts). */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}

    /** Welche Plaetze dem Menue und welche dem Inventar gehoeren, dann die belegten des Menues mit Lage und Inhalt. */
    @Override
    public List<Component> inhalt() {
        List<Component> zeilen = new ArrayList<>();
        int[] eigen = {-1, -1}, inventar = {-1, -1};
        for (Slot s : menu.slots) {
            int[] bereich = s.container instanceof Inventory ? inventar : eigen;
            if (bereich[0] < 0) bereich[0] = s.index;
            bereich[1] = s.index;
            if (s.hasItem() && bereich == eigen) zeilen.add(Component.literal(platz(s)));
        }
        // A 27-slot chest over 36 inventory slots gives 0-26 and 27-62; a side without slots gives
        // -1 to -1.
        zeilen.addFirst(Component.literal("Plaetze " + eigen[0] + "-" + eigen[1] + ": Menue, " + inventar[0] + "-" + inventar[1] + ": Inventar"));
        return zeilen;
    }

    /** Ein Platz, wie der Bildschirm ihn zeigt. */
    public static String platz(Slot s) {
        return "Platz " + s.index + " (" + s.x + ", " + s.y + "): " + (s.hasItem() ? s.getItem() : "leer");
    }
}
