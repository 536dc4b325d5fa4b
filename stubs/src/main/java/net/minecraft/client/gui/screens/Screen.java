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
    protected net.minecraft.client.gui.Font font;

    protected Screen(Component title) {
        this.title = title;
    }

    private final List<GuiEventListener> kinder = new ArrayList<>();

    public List<? extends GuiEventListener> children() {
        return kinder;
    }

    public Component getTitle() {
        return title;
    }

    /** Aufbau beim Oeffnen (und bei neuer Groesse): Fabrics Ereignisse um {@link #init()}. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        this.font = minecraft.font;
        kinder.clear();
        net.fabricmc.fabric.impl.client.screen.BildschirmEreignisse.aufbauen(minecraft, this, width, height, this::init);
    }

    /** Hier legt der Bildschirm seine Bedienelemente an. */
    protected void init() {
    }

    protected <T extends GuiEventListener> T addRenderableWidget(T widget) {
        kinder.add(widget);
        return widget;
    }

    /** Der Bildschirm wird geschlossen oder ersetzt. */
    public void removed() {
        net.fabricmc.fabric.impl.client.screen.BildschirmEreignisse.entfernen(this);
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
