// Stand-in for Fabric API: net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.screen.BildschirmEreignisse;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

/** Tastatur-Ereignisse je Bildschirm; ein false eines allow-Zuhoerers laesst Vanilla die Eingabe aus. */
public final class ScreenKeyboardEvents {
    private ScreenKeyboardEvents() {}

    public static Event<AllowKeyPress> allowKeyPress(Screen screen) { return BildschirmEreignisse.von(screen).allowKeyPress; }
    public static Event<AfterKeyPress> afterKeyPress(Screen screen) { return BildschirmEreignisse.von(screen).afterKeyPress; }
    public static Event<AllowKeyRelease> allowKeyRelease(Screen screen) { return BildschirmEreignisse.von(screen).allowKeyRelease; }
    public static Event<AllowCharType> allowCharType(Screen screen) { return BildschirmEreignisse.von(screen).allowCharType; }

    @FunctionalInterface public interface AllowKeyPress { boolean allowKeyPress(Screen screen, KeyEvent event); }
    @FunctionalInterface public interface AfterKeyPress { void afterKeyPress(Screen screen, KeyEvent event); }
    @FunctionalInterface public interface AllowKeyRelease { boolean allowKeyRelease(Screen screen, KeyEvent event); }
    @FunctionalInterface public interface AllowCharType { boolean allowCharType(Screen screen, CharacterEvent event); }
}
