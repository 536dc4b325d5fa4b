// Stand-in for Fabric API: net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.screen.BildschirmEreignisse;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

/** Maus-Ereignisse je Bildschirm; ein false eines allow-Zuhoerers laesst Vanilla die Eingabe aus. */
public final class ScreenMouseEvents {
    private ScreenMouseEvents() {}

    public static Event<AllowMouseClick> allowMouseClick(Screen screen) { return BildschirmEreignisse.von(screen).allowMouseClick; }
    public static Event<AfterMouseClick> afterMouseClick(Screen screen) { return BildschirmEreignisse.von(screen).afterMouseClick; }
    public static Event<AllowMouseRelease> allowMouseRelease(Screen screen) { return BildschirmEreignisse.von(screen).allowMouseRelease; }
    public static Event<AllowMouseScroll> allowMouseScroll(Screen screen) { return BildschirmEreignisse.von(screen).allowMouseScroll; }

    @FunctionalInterface public interface AllowMouseClick { boolean allowMouseClick(Screen screen, MouseButtonEvent event); }
    /** consumed: ob der Klick verarbeitet wurde; das Ergebnis geht an den naechsten Zuhoerer weiter. */
    @FunctionalInterface public interface AfterMouseClick { boolean afterMouseClick(Screen screen, MouseButtonEvent event, boolean consumed); }
    @FunctionalInterface public interface AllowMouseRelease { boolean allowMouseRelease(Screen screen, MouseButtonEvent event); }
    @FunctionalInterface public interface AllowMouseScroll {
        boolean allowMouseScroll(Screen screen, double mouseX, double mouseY, double horizontalAmount, double verticalAmount);
    }
}
