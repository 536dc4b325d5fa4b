package de.calsator.neofab;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

/** Klient-Hilfen fuer Fabric. */
public final class FabricKlient {
    private FabricKlient() {}

    /** Shift-Status des aktuellen Klienten. Auf dem dedizierten Server sicher false. */
    public static boolean shift() {
        // The environment check must stay first: on a dedicated server it short-circuits before
        // Innen is loaded, so Minecraft is never touched there.
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT && Innen.shift();
    }

    /** Eigene Klasse, damit Klient-Klassen nur geladen werden, wenn
     *  shift() wirklich auf dem Klient laeuft. */
    static final class Innen {
        static boolean shift() {
            return Minecraft.getInstance().hasShiftDown();
        }
    }

    /**
     * Only AbstractWidget instances go into Fabric's widget list; any other listener is logged and
     * dropped.
     */
    public static void widgetDazu(Screen screen, GuiEventListener listener) {
        if (listener instanceof AbstractWidget widget) {
            Screens.getWidgets(screen).add(widget);
        } else {
            // Nicht-Widgets kennt Fabrics Screen-Widget-Modell nicht.
            Bus.LOG.warn("ScreenEvent.Init.addListener: {} ist kein Widget, ausgelassen",
                    listener.getClass().getName());
        }
    }

    /**
     * Non-widgets are ignored without a log here, since widgetDazu never added them.
     */
    public static void widgetWeg(Screen screen, GuiEventListener listener) {
        if (listener instanceof AbstractWidget widget) {
            Screens.getWidgets(screen).remove(widget);
        }
    }
}
