/*
 * Lets controller buttons drive the loading screen of a separately loaded loading interface. On
 * each frame drawn over a LevelLoadingScreen, it binds that interface's methods once by reflection
 * and checks that the interface currently owns the screen. A fresh press of Y, B or X then becomes
 * a call that chooses with or without prologue, or enters the world. All state lives in static
 * fields shared across frames: the previous button states for edge detection, the one-time binding
 * result and the reflected methods. When VR is active, a centred hint line is drawn near the
 * bottom of the screen.
 */
package de.calsator.physik.client;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.network.chat.Component;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.neoforge.client.event.ScreenEvent;
import de.calsator.neofab.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Ladewahl vom Controller: waehrend des Ladebildschirms Y = mit Prolog,
 * B = ohne Prolog, X = Welt betreten.
 *
 * <p>Die Ladeoberflaeche ({@code Klient}/{@code Prolog}) wird reflektiv gebunden;
 * fehlt sie, bleibt die Ladewahl aus.</p>
 */
public final class LadeWahl {

    private static final Logger LOG = LogUtils.getLogger();

    /**
     * Button states from the previous frame; a call fires only when a state goes from false to
     * true.
     */
    private static boolean lastY, lastB, lastX;
    /**
     * bereit and fehlt record the one-time binding outcome; once either is set, binden never tries
     * again.
     */
    private static boolean bereit;
    private static boolean fehlt;
    private static Method uebernimmt;
    private static Method waehle;
    private static Method ausfuehren;
    private static Method vrAktiv;
    /**
     * Enum constant BETRETEN, passed as the argument to ausfuehren.
     */
    private static Object betreten;
    /**
     * Receiver for vrAktiv, obtained from the VR API's static instance method.
     */
    private static Object vrApi;
    private static int zeilen;

    private LadeWahl() {
    }

    public static void register() {
        // Lowest priority, and the true flag also delivers events that other listeners already
        // cancelled.
        NeoForge.EVENT_BUS.addListener(
                EventPriority.LOWEST, true, ScreenEvent.Render.Post.class, LadeWahl::bild);
    }

    private static void bild(ScreenEvent.Render.Post ev) {
        // The short-circuit order matters: binding is only attempted on a loading screen, and
        // leistungZeigt only runs after binding succeeded, so uebernimmt is set by then.
        if (!(ev.getScreen() instanceof LevelLoadingScreen) || !binden()
                || !leistungZeigt()) {
            // Kein Ladebildschirm: Tastenstand zuruecksetzen
            lastX = lastB = lastY = false;
            return;
        }
        // Nur auf die Flanke reagieren, damit Festhalten kein erneutes Ausloesen bewirkt.
        boolean y = VrTasten.VR_Y.isDown();
        boolean b = VrTasten.VR_B.isDown();
        boolean x = VrTasten.VR_E.isDown();
        // Tastenwechsel protokollieren, hoechstens 60 Zeilen.
        if ((y != lastY || b != lastB || x != lastX) && zeilen++ < 60) {
            LOG.info("B7PHYSIK Ladewahl Tasten: Y {} B {} X {}", y, b, x);
        }
        if (y && !lastY) {
            rufe(waehle, Boolean.TRUE, "mit Prolog");
        }
        if (b && !lastB) {
            rufe(waehle, Boolean.FALSE, "ohne Prolog");
        }
        if (x && !lastX) {
            rufe(ausfuehren, betreten, "Welt betreten");
        }
        lastY = y;
        lastB = b;
        lastX = x;
        if (vr()) {
            Font f = Minecraft.getInstance().font;
            Component text = Component.translatable("hint.b7_physik.ladewahl");
            // Centres the text: a 320-wide screen and 100-wide text give tx 110; the box below
            // adds 4 pixels on each side.
            int tx = (ev.getScreen().width - f.width(text)) / 2;
            int ty = ev.getScreen().height - 13;
            ev.getGuiGraphics().fill(tx - 4, ty - 2, tx + f.width(text) + 4, ty + 10, 0xB0101418);
            ev.getGuiGraphics().text(f, text, tx, ty, 0xFFF4F1EA, true);
        }
    }

    private static void rufe(Method m, Object arg, String was) {
        try {
            // Static call with one argument; any failure is logged as a warning and swallowed, so
            // rendering goes on.
            m.invoke(null, arg);
            LOG.info("B7PHYSIK Ladewahl: {} per Controller", was);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOG.warn("B7PHYSIK Ladewahl: {} nicht moeglich ({})", was, e.toString());
        }
    }

    /** Leistungs-Ladebildschirm oben? - dann und nur dann sind die Weichen scharf. */
    private static boolean leistungZeigt() {
        try {
            // A null or non-Boolean result counts as false.
            return Boolean.TRUE.equals(uebernimmt.invoke(null));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    private static boolean vr() {
        try {
            // Resolved lazily; a failed lookup leaves vrAktiv null, so the lookup is tried again
            // on the next call.
            if (vrAktiv == null) {
                Class<?> api = Class.forName("org.vivecraft.api.client.VRClientAPI");
                vrApi = api.getMethod("instance").invoke(null);
                vrAktiv = api.getMethod("isVRActive");
            }
            return Boolean.TRUE.equals(vrAktiv.invoke(vrApi));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return false;
        }
    }

    private static boolean binden() {
        if (bereit) {
            return true;
        }
        if (fehlt) {
            return false;
        }
        try {
            Class<?> klient = Class.forName("de.calsator.leistung.client.Klient");
            Class<?> prolog = Class.forName("de.calsator.leistung.client.Prolog");
            Class<?> aktion = Class.forName(
                    "de.calsator.leistung.client.Oberflaeche$Aktion");
            uebernimmt = klient.getDeclaredMethod("uebernimmt");
            ausfuehren = klient.getDeclaredMethod("ausfuehren", aktion);
            waehle = prolog.getDeclaredMethod("waehle", boolean.class);
            uebernimmt.setAccessible(true);
            ausfuehren.setAccessible(true);
            waehle.setAccessible(true);
            // A missing BETRETEN constant throws IllegalArgumentException, which the catch treats
            // like a missing class.
            betreten = Enum.valueOf((Class<Enum>) aktion.asSubclass(Enum.class), "BETRETEN");
            // Set only after every lookup succeeded, so a partial binding never counts as ready.
            bereit = true;
            LOG.info("B7PHYSIK Ladewahl bereit: Y = mit Prolog, B = ohne Prolog, "
                    + "X = Welt betreten");
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            fehlt = true;
            LOG.info("B7PHYSIK Ladewahl aus: Ladeoberflaeche nicht gefunden ({})",
                    e.toString());
            return false;
        }
    }
}
