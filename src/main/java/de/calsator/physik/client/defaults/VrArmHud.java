/*
 * Decides each frame whether the player in VR is looking at the inner wrist of the off hand, and
 * fades an arm HUD in or out to match. onPre reads the hand and head poses through VivecraftBridge
 * and publishes the wrist position and axes in volatile fields that VrArmUhr reads. It also
 * debounces the look: looking must last 150 ms to show the HUD, and looking away 300 ms to hide
 * it. onPost moves sicht toward the zeigen state by frame time, and onGuiPost draws the time and
 * Hud.arm while sicht is above 0.05.
 */
package de.calsator.physik.client.defaults;

import de.calsator.physik.client.Hud;
import de.calsator.physik.client.VivecraftBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.client.event.RenderFrameEvent;
import de.calsator.neofab.neoforge.client.event.RenderGuiEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Arm-HUD in VR: dreht man das Handgelenk der Nebenhand zu sich und schaut hin, erscheinen Uhrzeit
 * und der Hinweis der Physik (Fortschritt, Lärm) im HUD, das Vivecraft am Arm zeigt; die Uhr am
 * Handgelenk ({@link VrArmUhr}) leuchtet dabei auf.
 *
 * <p>Vor dem Bild (nach den Hand-Posen) wird der Blick geprüft, nach dem Bild die Einblendung
 * nachgeführt, nach der GUI gezeichnet.</p>
 */
public final class VrArmHud {
    private VrArmHud() {
    }

    /** Abstand vom Controller zum Handgelenk, entgegen der Zeigerichtung (Blöcke). */
    static final double HANDGELENK = 0.10;
    /** Höchstens so weit vom Kopf (Blöcke), und höchstens so viel Grad neben der Blickrichtung. */
    private static final double WEITE = 0.75, BLICK_GRAD = 28.0;
    /** So lange muss man hinschauen bzw. wegschauen, bis es umschaltet (ns). */
    private static final long AN_NS = 150_000_000L, AUS_NS = 300_000_000L;
    /** Ein- und Ausblenden dauert so lange (s). */
    private static final double BLENDE_S = 0.2;

    /** Handgelenk der Nebenhand in der Welt, null ohne VR-Pose. */
    static volatile @Nullable Vec3 handgelenk;
    /** Richtungen am Handgelenk: Zifferblatt-Normale, zur Hand hin, quer dazu. */
    static volatile Vec3 normale = new Vec3(0, 1, 0), vorn = new Vec3(0, 0, -1), quer = new Vec3(1, 0, 0);
    /** 0 = aus, 1 = ganz eingeblendet. */
    static volatile float sicht;

    /**
     * blick is the raw look result of the last check and zeigen the debounced state. blickSeit
     * records when blick last changed, and letztesBild the time of the previous frame.
     */
    private static boolean blick, zeigen;
    private static long blickSeit, letztesBild;

    /** Vor dem Bild: schaut man auf das Handgelenk? */
    public static void onPre(RenderFrameEvent.Pre e) {
        long jetzt = System.nanoTime();
        boolean schaut = false;
        try {
            schaut = pruefen();
        } catch (RuntimeException | LinkageError ex) {
            // A failed pose read counts as not looking and clears the wrist, so the clock
            // disappears too.
            handgelenk = null;
        }
        // The timer restarts on every change, so a brief glance away resets the wait.
        if (schaut != blick) {
            blick = schaut;
            blickSeit = jetzt;
        }
        long dauer = jetzt - blickSeit;
        // Example: looking for 100 ms and then away restarts the timer, and zeigen stays off.
        if (blick && !zeigen && dauer >= AN_NS) zeigen = true;
        if (!blick && zeigen && dauer >= AUS_NS) zeigen = false;
    }

    /** Nach dem Bild: die Einblendung folgt dem Zustand, gleich schnell in beide Richtungen. */
    public static void onPost(RenderFrameEvent.Post e) {
        long jetzt = System.nanoTime();
        // The first frame uses dt 0, and dt is capped at 0.1 s, so one slow frame moves sicht by
        // at most half.
        double dt = letztesBild == 0L ? 0.0 : Math.min(0.1, (jetzt - letztesBild) / 1e9);
        letztesBild = jetzt;
        float schritt = (float) (dt / BLENDE_S);
        sicht = zeigen ? Math.min(1f, sicht + schritt) : Math.max(0f, sicht - schritt);
    }

    /** Nach der GUI: Uhrzeit und Physik-Hinweis unten in der Mitte des HUD. */
    public static void onGuiPost(RenderGuiEvent.Post e) {
        if (sicht <= 0.05f) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        GuiGraphicsExtractor g = e.getGuiGraphics();
        int x = g.guiWidth() / 2;
        int y = g.guiHeight() - 64;
        // Alpha never drops below 0x10. Example: sicht 0.5 gives 128.
        int alpha = Math.max(0x10, Math.round(0xFF * sicht));
        g.centeredText(mc.font, Component.literal(uhrzeit(mc.level.getDayTime())), x, y, alpha << 24 | 0xF4F1EA);
        Hud.arm(g, x, y - 30);
    }

    /** Spielzeit als Uhrzeit: Tick 0 ist 6:00, ein Tag hat 24000 Ticks. */
    static String uhrzeit(long tagesZeit) {
        int[] hm = stundeMinute(tagesZeit);
        return String.format(java.util.Locale.ROOT, "%02d:%02d", hm[0], hm[1]);
    }

    static int[] stundeMinute(long tagesZeit) {
        // Adding 6000 maps tick 0 to 6:00, and floorMod keeps negative times in 0..23999. Example:
        // 1500 becomes 7500, which is 07:30; 18000 becomes 0, which is 00:00.
        long t = Math.floorMod(tagesZeit + 6000L, 24000L);
        return new int[]{(int) (t / 1000L), (int) (t % 1000L * 60L / 1000L)};
    }

    /** Pose der Nebenhand lesen und prüfen, ob das Handgelenk vor den Augen liegt und zum Kopf zeigt. */
    private static boolean pruefen() {
        // Without an active session or simulation, the wrist is cleared and the clock is hidden.
        if (!VrSessionState.active && !VivecraftBridge.simulated()) {
            handgelenk = null;
            return false;
        }
        Quaternionf rot = new Quaternionf();
        Vec3[] hand = VivecraftBridge.renderHand(false, rot);
        Vec3 kopf = VivecraftBridge.head();
        Minecraft mc = Minecraft.getInstance();
        if (hand == null || hand[0] == null || hand[1] == null) {
            handgelenk = null;
            return false;
        }
        // A zero-length pointing direction falls back to -Z.
        Vec3 dir = hand[1].lengthSqr() < 1e-9 ? new Vec3(0, 0, -1) : hand[1].normalize();
        Vec3 gelenk = hand[0].subtract(dir.scale(HANDGELENK));
        // The dial normal is the controller's local up turned into world space.
        Vector3f oben = rot.transform(new Vector3f(0, 1, 0));
        Vec3 n = new Vec3(oben.x, oben.y, oben.z);
        Vec3 q = dir.cross(n);
        // If the pointing direction and the normal are parallel, X is used as the cross axis.
        if (q.lengthSqr() < 1e-9) q = new Vec3(1, 0, 0);
        // The wrist axes are published even if the look test below fails, so the clock is drawn
        // whenever a pose exists.
        handgelenk = gelenk;
        normale = n;
        vorn = dir;
        quer = q.normalize();
        if (kopf == null || mc.player == null) return false;
        Vec3 zumGelenk = gelenk.subtract(kopf);
        double abstand = zumGelenk.length();
        // Too far from the head, or too close to give a usable direction.
        if (abstand > WEITE || abstand < 1e-4) return false;
        Vec3 blickRichtung = mc.player.getLookAngle();
        double cos = zumGelenk.scale(1 / abstand).dot(blickRichtung);
        // Das Zifferblatt muss zum Kopf zeigen, nicht davon weg.
        double zumKopf = n.dot(kopf.subtract(gelenk).scale(1 / abstand));
        // cos 28° ≈ 0.883, so the wrist must lie within 28 degrees of the view direction. The dial
        // must also face the head with a cosine above 0.3, about 72.5 degrees.
        return cos >= Math.cos(Math.toRadians(BLICK_GRAD)) && zumKopf > 0.3;
    }
}
