/*
 * Draws the physics overlay from two sources: the progress and hint returned by Controls, and a
 * timed noise warning set by noise. render places them around the screen centre for the normal
 * GUI, while arm places them at a given point for VR; both use fortschritt and laerm. The noise
 * state lives in two static fields, which noise writes and laerm reads or clears.
 */
package de.calsator.physik.client;

import de.calsator.physik.PhysikConfig;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Die Anzeige der Physik (GUI-Ebene {@code b7_physik:hud}): Fortschritt und Hinweis der Taste
 * unter dem Fadenkreuz, gezeichnet über b7_core (sonst als Text), und der Hinweis "Lärm!",
 * wenn man Zombies anlockt.
 */
public final class Hud {
    private Hud() {
    }

    /** Bis wann der Lärm-Hinweis steht (nanoTime) und wie lange er insgesamt stand. */
    private static long laermBis, laermDauer;

    /** Der Server meldet Lärm mit dieser Stärke (ab 0,5): der Hinweis steht 1,5 bis 3 s. */
    public static void noise(float strength) {
        if (!schalter()) return;
        // strength is clamped to 0..1 and then mapped to 1.5 to 3 seconds in nanoseconds. For
        // example, 0.5 gives 2.25 s, which is 2,250,000,000 ns.
        long dauer = (long) ((1.5 + 1.5 * Math.max(0.0, Math.min(1.0, strength))) * 1e9);
        long jetzt = System.nanoTime();
        // Ein neuer Lärm verlängert nur, er kürzt nie.
        if (jetzt + dauer > laermBis) {
            laermBis = jetzt + dauer;
            laermDauer = dauer;
        }
    }

    public static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gui.screen() != null) return;
        int x = g.guiWidth() / 2 + CoreBridge.offsetX();
        int y = g.guiHeight() / 2 + CoreBridge.offsetY();
        fortschritt(g, mc, x, y);
        // The noise hint stays centred 28 pixels above the middle and does not use the CoreBridge
        // offsets.
        laerm(g, mc, g.guiWidth() / 2, g.guiHeight() / 2 - 28);
    }

    /** Für das Arm-HUD in VR: Fortschritt und Hinweis an x/y, der Lärm-Hinweis darüber. */
    public static void arm(GuiGraphicsExtractor g, int x, int y) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        fortschritt(g, mc, x, y);
        laerm(g, mc, x, y - 14);
    }

    /** Fortschritt und Hinweis der Taste; beides leer = nichts. */
    static void fortschritt(GuiGraphicsExtractor g, Minecraft mc, int x, int y) {
        @Nullable Component hinweis = Controls.hint(mc);
        float anteil = Controls.progress(mc);
        if (hinweis == null && anteil <= 0f) return;
        // Beim Halten vor dem Möbelgriff gibt es noch keinen Hinweis: der Ring führt dorthin.
        if (hinweis == null) hinweis = Component.translatable("hint.b7_physik.furniture");
        CoreBridge.draw(g, x, y, anteil, hinweis);
    }

    /** Der Lärm-Hinweis; blendet im letzten Drittel aus. */
    static void laerm(GuiGraphicsExtractor g, Minecraft mc, int x, int y) {
        long rest = laermBis - System.nanoTime();
        if (rest <= 0 || laermDauer <= 0) return;
        // Switching the hint off clears the deadline, so an earlier noise does not reappear if the
        // hint is switched back on.
        if (!schalter()) {
            laermBis = 0;
            return;
        }
        // The hint stays fully opaque until the last third. Example: with a duration of 3 s and
        // 0.5 s left, 0.5 / 1.0 gives 0.5 and alpha 128; alpha never drops below 0x10.
        double anteil = Math.min(1.0, rest / (laermDauer / 3.0));
        int alpha = Math.max(0x10, (int) Math.round(0xFF * anteil));
        // alpha goes into the top byte of the colour argument.
        g.centeredText(mc.font, Component.translatableWithFallback("hint.b7_physik.noise", "Lärm!"),
                x, y, alpha << 24 | 0xFF5A3C);
    }

    /** Schalter C_NOISE_HINT; ohne lesbare Config an. */
    private static boolean schalter() {
        try {
            return PhysikConfig.C_NOISE_HINT.get();
        } catch (RuntimeException e) {
            return true;
        }
    }
}
