// Stand-in for Fabric API: per-screen event holders behind ScreenEvents/ScreenKeyboardEvents/ScreenMouseEvents (screen internals).
package net.fabricmc.fabric.impl.client.screen;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Die Ereignisse eines Bildschirms. Sie gelten von einem Aufbau bis zum naechsten: {@link #aufbauen}
 * verwirft die alten, feuert BEFORE_INIT, laesst den Bildschirm sich aufbauen und feuert AFTER_INIT.
 * Der Gastgeber (Minecraft.setScreen, Eingabe, Zeichnen) ruft die Aufrufer ueber {@link #von}.
 */
public final class BildschirmEreignisse {
    private static final Map<Screen, BildschirmEreignisse> JE_SCHIRM = new WeakHashMap<>();

    public final Event<ScreenEvents.BeforeExtract> beforeExtract = EventFactory.createArrayBacked(ScreenEvents.BeforeExtract.class,
            ls -> (s, g, x, y, t) -> { for (ScreenEvents.BeforeExtract l : ls) l.beforeExtract(s, g, x, y, t); });
    public final Event<ScreenEvents.AfterExtract> afterExtract = EventFactory.createArrayBacked(ScreenEvents.AfterExtract.class,
            ls -> (s, g, x, y, t) -> { for (ScreenEvents.AfterExtract l : ls) l.afterExtract(s, g, x, y, t); });
    public final Event<ScreenEvents.AfterBackground> afterBackground = EventFactory.createArrayBacked(ScreenEvents.AfterBackground.class,
            ls -> (s, g, x, y, t) -> { for (ScreenEvents.AfterBackground l : ls) l.afterBackground(s, g, x, y, t); });
    public final Event<ScreenEvents.AfterForeground> afterForeground = EventFactory.createArrayBacked(ScreenEvents.AfterForeground.class,
            ls -> (s, g, x, y, t) -> { for (ScreenEvents.AfterForeground l : ls) l.afterForeground(s, g, x, y, t); });
    public final Event<ScreenEvents.Remove> remove = EventFactory.createArrayBacked(ScreenEvents.Remove.class,
            ls -> s -> { for (ScreenEvents.Remove l : ls) l.onRemove(s); });

    public final Event<ScreenKeyboardEvents.AllowKeyPress> allowKeyPress = EventFactory.createArrayBacked(ScreenKeyboardEvents.AllowKeyPress.class,
            ls -> (s, e) -> { for (ScreenKeyboardEvents.AllowKeyPress l : ls) if (!l.allowKeyPress(s, e)) return false; return true; });
    public final Event<ScreenKeyboardEvents.AfterKeyPress> afterKeyPress = EventFactory.createArrayBacked(ScreenKeyboardEvents.AfterKeyPress.class,
            ls -> (s, e) -> { for (ScreenKeyboardEvents.AfterKeyPress l : ls) l.afterKeyPress(s, e); });
    public final Event<ScreenKeyboardEvents.AllowKeyRelease> allowKeyRelease = EventFactory.createArrayBacked(ScreenKeyboardEvents.AllowKeyRelease.class,
            ls -> (s, e) -> { for (ScreenKeyboardEvents.AllowKeyRelease l : ls) if (!l.allowKeyRelease(s, e)) return false; return true; });
    public final Event<ScreenKeyboardEvents.AllowCharType> allowCharType = EventFactory.createArrayBacked(ScreenKeyboardEvents.AllowCharType.class,
            ls -> (s, e) -> { for (ScreenKeyboardEvents.AllowCharType l : ls) if (!l.allowCharType(s, e)) return false; return true; });

    public final Event<ScreenMouseEvents.AllowMouseClick> allowMouseClick = EventFactory.createArrayBacked(ScreenMouseEvents.AllowMouseClick.class,
            ls -> (s, e) -> { for (ScreenMouseEvents.AllowMouseClick l : ls) if (!l.allowMouseClick(s, e)) return false; return true; });
    public final Event<ScreenMouseEvents.AfterMouseClick> afterMouseClick = EventFactory.createArrayBacked(ScreenMouseEvents.AfterMouseClick.class,
            ls -> (s, e, verbraucht) -> {
                boolean r = verbraucht;
                for (ScreenMouseEvents.AfterMouseClick l : ls) r = l.afterMouseClick(s, e, r);
                return r;
            });
    public final Event<ScreenMouseEvents.AllowMouseRelease> allowMouseRelease = EventFactory.createArrayBacked(ScreenMouseEvents.AllowMouseRelease.class,
            ls -> (s, e) -> { for (ScreenMouseEvents.AllowMouseRelease l : ls) if (!l.allowMouseRelease(s, e)) return false; return true; });
    public final Event<ScreenMouseEvents.AllowMouseScroll> allowMouseScroll = EventFactory.createArrayBacked(ScreenMouseEvents.AllowMouseScroll.class,
            ls -> (s, x, y, h, v) -> { for (ScreenMouseEvents.AllowMouseScroll l : ls) if (!l.allowMouseScroll(s, x, y, h, v)) return false; return true; });

    private BildschirmEreignisse() {}

    /** Die Ereignisse des Bildschirms (angelegt beim ersten Zugriff). */
    public static synchronized BildschirmEreignisse von(Screen screen) {
        if (screen == null) throw new NullPointerException("screen");
        return JE_SCHIRM.computeIfAbsent(screen, s -> new BildschirmEreignisse());
    }

    /** Aufbau eines Bildschirms: alte Ereignisse weg, BEFORE_INIT, aufbau (darf null sein), AFTER_INIT. */
    public static void aufbauen(Minecraft client, Screen screen, int breite, int hoehe, Runnable aufbau) {
        synchronized (BildschirmEreignisse.class) {
            JE_SCHIRM.remove(screen);
        }
        ScreenEvents.BEFORE_INIT.invoker().beforeInit(client, screen, breite, hoehe);
        if (aufbau != null) aufbau.run();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, screen, breite, hoehe);
    }

    /** Der Bildschirm wird geschlossen oder ersetzt: remove feuern, Ereignisse verwerfen. */
    public static void entfernen(Screen screen) {
        BildschirmEreignisse e;
        synchronized (BildschirmEreignisse.class) {
            e = JE_SCHIRM.remove(screen);
        }
        if (e != null) e.remove.invoker().onRemove(screen);
    }
}
