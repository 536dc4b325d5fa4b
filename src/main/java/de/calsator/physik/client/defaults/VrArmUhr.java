/*
 * Draws a small analogue clock as camera-relative line geometry just above the off-hand wrist,
 * using the wrist position and axes that VrArmHud publishes. The rim is a 16-segment circle, and
 * the hands follow the game time through VrArmHud.stundeMinute. The lines brighten as
 * VrArmHud.sicht rises, and nothing is drawn while no wrist pose is known.
 */
package de.calsator.physik.client.defaults;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent;

/**
 * Die Uhr am Handgelenk der Nebenhand in VR: Zifferblatt mit Stunden- und Minutenzeiger nach der
 * Spielzeit, als Linien. Schaut man hin ({@link VrArmHud}), leuchtet sie auf.
 */
public final class VrArmUhr {
    private VrArmUhr() {
    }

    /** Radius des Zifferblatts, Länge der Zeiger, Abstand über dem Handgelenk (Blöcke). */
    private static final double RADIUS = 0.024, STUNDE = 0.013, MINUTE = 0.020, HOEHE = 0.025;
    private static final int SEGMENTE = 16;

    public static void submit(SubmitCustomGeometryEvent event) {
        Vec3 gelenk = VrArmHud.handgelenk;
        Minecraft mc = Minecraft.getInstance();
        if (gelenk == null || mc.level == null) return;
        // The axes are read once, so every line uses the same frame even if VrArmHud replaces them
        // in the meantime.
        Vec3 n = VrArmHud.normale, v = VrArmHud.vorn, q = VrArmHud.quer;
        Vec3 mitte = gelenk.add(n.scale(HOEHE));
        Vec3 cam = event.getLevelRenderState().cameraRenderState.pos;
        // Alpha runs from 110 when hidden to 255 when fully shown, so the clock is always partly
        // visible.
        int alpha = Math.round(110 + 145 * VrArmHud.sicht);
        int rand = alpha << 24 | 0xD8D2C4, zeiger = alpha << 24 | 0xFFF6E0;
        int[] hm = VrArmHud.stundeMinute(mc.level.getDayTime());
        // 12 Uhr zeigt zur Hand hin; die Zeiger laufen im Uhrzeigersinn, von oben auf das Blatt gesehen.
        double wStunde = (hm[0] % 12 + hm[1] / 60.0) / 12.0 * 2 * Math.PI;
        double wMinute = hm[1] / 60.0 * 2 * Math.PI;
        // The first SEGMENTE entries form the rim and the last two are the hour and minute hands;
        // below, the index decides colour and width.
        Vec3[][] linien = new Vec3[SEGMENTE + 2][];
        for (int i = 0; i < SEGMENTE; i++) {
            linien[i] = new Vec3[]{punkt(mitte, v, q, RADIUS, 2 * Math.PI * i / SEGMENTE),
                    punkt(mitte, v, q, RADIUS, 2 * Math.PI * (i + 1) / SEGMENTE)};
        }
        linien[SEGMENTE] = new Vec3[]{mitte, punkt(mitte, v, q, STUNDE, wStunde)};
        linien[SEGMENTE + 1] = new Vec3[]{mitte, punkt(mitte, v, q, MINUTE, wMinute)};
        event.getSubmitNodeCollector().submitCustomGeometry(event.getPoseStack(), RenderTypes.linesTranslucent(),
                (m, c) -> {
                    for (int i = 0; i < linien.length; i++) {
                        Vec3 a = linien[i][0], b = linien[i][1];
                        Vec3 d = b.subtract(a);
                        double len = d.length();
                        // Degenerate lines are skipped, because their direction cannot be
                        // normalised.
                        if (len < 1e-6) continue;
                        d = d.scale(1 / len);
                        int farbe = i < SEGMENTE ? rand : zeiger;
                        float breite = i < SEGMENTE ? 2.0f : 3.0f;
                        // Linien relativ zur Kamera; die Normale trägt die Linienrichtung.
                        c.addVertex(m, (float) (a.x - cam.x), (float) (a.y - cam.y), (float) (a.z - cam.z))
                                .setColor(farbe).setNormal(m, (float) d.x, (float) d.y, (float) d.z).setLineWidth(breite);
                        c.addVertex(m, (float) (b.x - cam.x), (float) (b.y - cam.y), (float) (b.z - cam.z))
                                .setColor(farbe).setNormal(m, (float) d.x, (float) d.y, (float) d.z).setLineWidth(breite);
                    }
                });
    }

    /** Punkt auf dem Blatt: Winkel 0 zeigt nach {@code vorn}, im Uhrzeigersinn zu {@code quer}. */
    static Vec3 punkt(Vec3 mitte, Vec3 vorn, Vec3 quer, double r, double winkel) {
        // A zero angle points along vorn, and a quarter turn points along quer.
        return mitte.add(vorn.scale(r * Math.cos(winkel))).add(quer.scale(r * Math.sin(winkel)));
    }
}
