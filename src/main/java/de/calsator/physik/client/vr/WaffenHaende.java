/*
 * Draws blocky arms onto a VR gun. gemessen stores the grip, a front point and the barrel and up
 * axes in item coordinates after the gun pose is solved, and marks that side pending. The next
 * submit consumes the mark, builds an orthonormal frame from those axes, and adds a hand and
 * forearm box for the gun hand, plus one for the off hand at the fore grip or slide. ersetztArm
 * decides when the vanilla arm is left out. M, offen and offenNanos are shared, so gemessen has to
 * come within 50 ms before its submit.
 */
package de.calsator.physik.client.vr;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.PhysikConfig;
import de.calsator.physik.client.VivecraftBridge;
import de.morau.b7arsenal.client.model.GeoPose;
import de.morau.b7arsenal.client.render.GunVisual;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Eigene Blockarme an der Waffe ({@code C_VR_WAFFEN_HAENDE}): die Hand sitzt am Griff der Waffe,
 * der Unterarm geht gerade nach hinten. Die Nebenhand sitzt zweihändig am Vorderschaft und beim
 * Durchladen am Schlitten. Der Vanilla-Arm entfällt dann ({@link #ersetztArm}).
 *
 * Ablauf je Bild: Waffe.zeichnen öffnet die Messung, b7_arsenal löst die Pose und ruft über
 * ArsenalVr {@link #gemessen} (Punkte in Gegenstandskoordinaten), am Ende seines submit
 * zeichnet {@link #submit} die Arme in denselben PoseStack.
 */
public final class WaffenHaende {

    private WaffenHaende() {}

    /** Hand: Breite, Höhe, Länge in m; Unterarm: Breite und Länge. */
    static final float HAND_B = 0.07f, HAND_H = 0.09f, HAND_L = 0.09f;
    static final float ARM_B = 0.065f, ARM_L = 0.28f;
    /** Haut der Blockarme: der Standardspieler (64×64), Vorderseite des rechten bzw. linken Arms. */
    static final Identifier HAUT = Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");
    static final float[] UV_RECHTS = {44 / 64f, 20 / 64f, 48 / 64f, 32 / 64f};
    static final float[] UV_LINKS = {36 / 64f, 52 / 64f, 40 / 64f, 64 / 64f};

    /** Messung einer Seite (0 = Haupthand, 1 = Nebenhand) in Gegenstandskoordinaten. */
    static final class Messung {
        /**
         * False when there is no grip point or the barrel axis collapses; both ersetztArm and
         * submit require it.
         */
        boolean ok;
        final Vector3f griff = new Vector3f();
        final Vector3f vorn = new Vector3f();
        /** Laufrichtung (Modell −z) und oben (Modell +y), als Richtungen. */
        final Vector3f lauf = new Vector3f(0, 0, -1);
        final Vector3f hoch = new Vector3f(0, 1, 0);
    }

    static final Messung[] M = {new Messung(), new Messung()};
    /** Seite, deren Messung auf das nächste submit wartet, sonst −1; mit Zeitpunkt der Messung. */
    static int offen = -1;
    static long offenNanos;

    /**
     * A failing config read turns the feature off.
     */
    static boolean an() {
        try {
            return PhysikConfig.C_VR_WAFFEN_HAENDE.get();
        } catch (LinkageError | RuntimeException e) {
            return false;
        }
    }

    /**
     * Ersetzen die Blockarme den Vanilla-Arm dieser Hand? Für eine vermessene Waffe in der Hand und
     * für die leere Nebenhand, solange sie am Vorderschaft oder am Schlitten sitzt.
     */
    public static boolean ersetztArm(AbstractClientPlayer player, InteractionHand hand, ItemStack stack) {
        // Only for the local player during a VR render pass, with the feature on and the arsenal
        // present.
        if (!an() || !Waffe.arsenal() || player != Minecraft.getInstance().player
                || !VivecraftBridge.vrRenderPass()) return false;
        boolean main = hand == InteractionHand.MAIN_HAND;
        if (!stack.isEmpty() && ArsenalVr.isGun(stack)) {
            Waffe.Seite s = main ? Waffe.R : Waffe.L;
            // A gun hand qualifies only if its side is active and calibrated for exactly this
            // item, and a valid measurement exists.
            return s.aktiv && s.kal && s.kalItem == stack.getItem() && M[main ? 0 : 1].ok;
        }
        // The empty off hand qualifies only with a ready main gun, while at the fore grip or
        // pulling the slide with a known slide point.
        return !main && stack.isEmpty() && Waffe.R.aktiv && Waffe.R.kal && M[0].ok
                && (Waffe.nebenhandAmGriff() || (Magazin.ziehen && Waffe.schlittenPunkt() != null));
    }

    /** Griff, Vorderschaft und Achsen der eben gelösten Pose merken; das nächste submit zeichnet sie. */
    public static void gemessen(boolean main, GunVisual v, GeoPose pose, Matrix4f matrix) {
        Messung m = M[main ? 0 : 1];
        if (v.handR < 0) {
            m.ok = false;
            return;
        }
        // pose.point writes the grip bone position into m.griff, which the matrix then moves into
        // item coordinates.
        matrix.transformPosition(pose.point(v.handR, m.griff));
        // Front anchor order: the left-hand point, else the muzzle, else the grip itself.
        int vorne = v.handL >= 0 ? v.handL : v.muzzle;
        if (vorne >= 0) matrix.transformPosition(pose.point(vorne, m.vorn));
        else m.vorn.set(m.griff);
        // Directions are transformed without translation; an empty barrel vector marks the
        // measurement invalid.
        matrix.transformDirection(m.lauf.set(0, 0, -1));
        matrix.transformDirection(m.hoch.set(0, 1, 0));
        m.ok = m.lauf.lengthSquared() > 1e-12f;
        // Only one side is pending, so a later measurement of the other side replaces it.
        offen = main ? 0 : 1;
        offenNanos = System.nanoTime();
    }

    /** Am Ende von b7_arsenals submit: Blockarme der zuletzt vermessenen Seite in dessen PoseStack. */
    public static void submit(PoseStack stack, SubmitNodeCollector collector, int light) {
        int s = offen;
        // Cleared first so each measurement is used at most once, even when an early return
        // follows.
        offen = -1;
        // Nur das submit gleich nach der Messung (derselbe Zeichenaufruf), nie ein späteres.
        if (s < 0 || System.nanoTime() - offenNanos > 50_000_000L || !an() || !VivecraftBridge.active()) return;
        Messung m = M[s];
        if (!m.ok) return;
        Matrix4f gegenstand = new Matrix4f(stack.last().pose());
        // The x scale converts metres into item units for all axes. For example, a scale of 0.5
        // gives k = 2, turning the 0.09 m hand length into 0.18 units.
        float skala = gegenstand.getScale(new Vector3f()).x;
        if (skala < 1e-6f) return;
        // Größen in m -> Gegenstandseinheiten
        float k = 1 / skala;
        // Achsen: z nach hinten (gegen den Lauf), y nach oben, x quer
        Vector3f z = new Vector3f(m.lauf).negate().normalize();
        // Removes the barrel component from up, so y is perpendicular to z.
        Vector3f y = new Vector3f(m.hoch).sub(new Vector3f(z).mul(m.hoch.dot(z)));
        // If up is parallel to the barrel, world y is used, or x when z is nearly vertical.
        if (y.lengthSquared() < 1e-8f) y.set(Math.abs(z.y) < 0.9f ? 0 : 1, Math.abs(z.y) < 0.9f ? 1 : 0, 0);
        y.normalize();
        // y×z completes a right-handed frame.
        Vector3f x = new Vector3f(y).cross(z).normalize();
        List<float[]> kaesten = new ArrayList<>();
        arm(kaesten, m.griff, x, y, z, k, s == 0 ? UV_RECHTS : UV_LINKS);
        // The off-hand arm is added only when drawing the main side; an off-hand measurement draws
        // one arm.
        if (s == 0) {
            Vector3f neben = null;
            if (Waffe.nebenhandAmGriff()) {
                neben = m.vorn;
            } else if (Magazin.ziehen) {
                Vec3 w = Waffe.schlittenPunkt();
                if (w != null) {
                    // Welt -> kamerabezogen -> Gegenstand
                    Vec3 cam = Waffe.R.messCam;
                    neben = new Matrix4f(gegenstand).invert().transformPosition(
                            new Vector3f((float) (w.x - cam.x), (float) (w.y - cam.y), (float) (w.z - cam.z)));
                }
            }
            if (neben != null) arm(kaesten, neben, x, y, z, k, UV_LINKS);
        }
        // The boxes are fully built beforehand; the lambda only emits their vertices.
        collector.submitCustomGeometry(stack, RenderTypes.entityCutout(HAUT), (pose, out) -> {
            for (float[] q : kaesten) quader(pose, out, q, light);
        });
    }

    /** Hand um {@code an} und Unterarm dahinter als zwei Quader (Mitte, drei Halbachsen, UV). */
    private static void arm(List<float[]> aus, Vector3f an, Vector3f x, Vector3f y, Vector3f z, float k, float[] uv) {
        aus.add(quader(an, x, y, z, HAND_B / 2 * k, HAND_H / 2 * k, HAND_L / 2 * k, 0, uv));
        // The forearm centre sits half a hand plus half an arm behind the anchor, 0.185 m, so the
        // two boxes meet end to end.
        aus.add(quader(an, x, y, z, ARM_B / 2 * k, ARM_B / 2 * k, ARM_L / 2 * k, (HAND_L / 2 + ARM_L / 2) * k, uv));
    }

    private static float[] quader(Vector3f an, Vector3f x, Vector3f y, Vector3f z,
                                  float hx, float hy, float hz, float zurueck, float[] uv) {
        Vector3f c = new Vector3f(z).mul(zurueck).add(an);
        // Sixteen floats: centre, the x, y and z half-axes already scaled, then u0, v0, u1, v1.
        return new float[]{c.x, c.y, c.z,
                x.x * hx, x.y * hx, x.z * hx, y.x * hy, y.y * hy, y.z * hy, z.x * hz, z.y * hz, z.z * hz,
                uv[0], uv[1], uv[2], uv[3]};
    }

    /** Sechs Seiten eines gedrehten Quaders, je Seite die UV-Fläche ganz. */
    private static void quader(PoseStack.Pose pose, com.mojang.blaze3d.vertex.VertexConsumer out, float[] q, int light) {
        Vector3f c = new Vector3f(q[0], q[1], q[2]);
        Vector3f[] achse = {new Vector3f(q[3], q[4], q[5]), new Vector3f(q[6], q[7], q[8]), new Vector3f(q[9], q[10], q[11])};
        // Each axis a gives the two faces at ±its half-axis, spanned by the other two axes.
        for (int a = 0; a < 3; a++) {
            Vector3f u = achse[(a + 1) % 3], w = achse[(a + 2) % 3];
            for (int vz = -1; vz <= 1; vz += 2) {
                Vector3f mitte = new Vector3f(achse[a]).mul(vz).add(c);
                // Normals go through the pose's normal transform, not the position matrix.
                Vector3f n = pose.transformNormal(new Vector3f(achse[a]).mul(vz).normalize(), new Vector3f());
                // Umlaufsinn gegen den Uhrzeiger von außen gesehen
                float[][] ecken = vz > 0
                        ? new float[][]{{-1, -1}, {1, -1}, {1, 1}, {-1, 1}}
                        : new float[][]{{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
                for (float[] e : ecken) {
                    Vector3f p = new Vector3f(u).mul(e[0]).add(new Vector3f(w).mul(e[1])).add(mitte);
                    pose.pose().transformPosition(p);
                    // Negative e[0] takes u0 and positive takes u1. Negative e[1] takes v1 and
                    // positive takes v0, so each face shows the whole UV area with w pointing up
                    // in the texture.
                    out.addVertex(p.x, p.y, p.z, 0xFFFFFFFF,
                            e[0] < 0 ? q[12] : q[14], e[1] < 0 ? q[15] : q[13],
                            OverlayTexture.NO_OVERLAY, light, n.x, n.y, n.z);
                }
            }
        }
    }
}
