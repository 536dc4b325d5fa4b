// Stand-in for Minecraft: net.minecraft.client.gui.screens.Screen (a GUI screen; nothing is drawn).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public abstract class Screen implements GuiEventListener {
    protected final Component title;
    public int width, height;

    protected Screen(Component title) {
        this.title = title;
    }

    private final List<GuiEventListener> kinder = new ArrayList<>();

    public List<? extends GuiEventListener> children() {
        return kinder;
    }

    /** Schliessen: zurueck ins Spiel. */
    public void onClose() {
        Minecraft.getInstance().gui.setScreen(null);
    }

    /** Tooltip-Zeilen eines Stapels: sein Name. */
    public static List<Component> getTooltipFromItem(Minecraft klient, ItemStack stapel) {
        return List.of(stapel.getHoverName());
    }
}
