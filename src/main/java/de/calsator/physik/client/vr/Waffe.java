/*
 * Places VR-held guns in the player's hands, turns them for a two-hand grip and for recoil, and
 * works out where a shot aims. Each render frame, frame() updates both sides R and L. zeichnen()
 * records the draw matrix and opens a measurement, which gemessen() later turns into hand-space
 * anchor points. tickNebenhand() starts and ends the two-hand grip once per tick, and geschossen()
 * and schuss() drive recoil and return aim angles. All state is static and shared. World points
 * stay null until a measurement for the held item has been accepted.
 */
package de.calsator.physik.client.vr;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.client.FirstPersonItemCompat;
import de.calsator.physik.client.VivecraftBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * VR-Fuehrung von Arsenal-Waffen: vermisst beim Zeichnen die Ankerpunkte des Modells in
 * Hand-Koordinaten, dreht das Modell fuer den zweihaendigen Griff und den Rueckstoss und
 * berechnet die Schussrichtung aus Visier oder Hand.
 *
 * Wirkt nur mit geladenem Arsenal und aktivem Vivecraft; sonst sind beide Seiten aus.
 */
public final class Waffe {
    /**
     * Only static members; the class is never instantiated.
     */
    private Waffe() {}

    /** Abstand (m) der Nebenhand zum Vorderschaft, ab dem sie als am Griff gilt. */
    public static final double GRIFFZONE = 0.15;
    /** Einblendzeit (s) der zweihaendigen Haltung. */
    static final float EIN_S = 0.08f;
    /** Ausblendzeit (s) der zweihaendigen Haltung. */
    static final float AUS_S = 0.12f;
    /** Arsenal-Mod geladen. */
    static final boolean ARSENAL = de.calsator.neofab.fml.ModList.get() != null
            && de.calsator.neofab.fml.ModList.get().isLoaded("b7_arsenal");

    /** Seiten-Zustand: rechts = Haupthand, links = Nebenhand. */
    static final class Seite {
        /**
         * main picks the main-hand stack and the right-hand Haende entry. Only the main side
         * clears the shared two-hand state in aus().
         */
        final boolean main;
        Seite(boolean main) { this.main = main; }
        boolean aktiv;
        /**
         * Null whenever the held stack is not a gun ArsenalVr recognises; aktiv mirrors that.
         */
        ArsenalVr.@Nullable Info info;
        /** Ankerpunkte vermessen; die rel*-Punkte sind Hand-Koordinaten (Ursprung = Handspitze, Achsen = Handrotation). */
        boolean kal;
        /**
         * Item the stored measurement belongs to. frameSeite drops kal when the held item differs
         * or kalNanos is more than 5 s old.
         */
        @Nullable Object kalItem;
        long kalNanos;
        /**
         * These vectors are overwritten in place by gemessen() through zuHand(), so references to
         * them stay the same objects.
         */
        final Vector3f relGriff = new Vector3f();
        final Vector3f relVorn = new Vector3f();
        final Vector3f relMuendung = new Vector3f();
        /**
         * Optional anchors stay null when the drawn model did not report them. punkt() then
         * returns null for them.
         */
        @Nullable Vector3f relMag;
        @Nullable Vector3f relSchlitten;
        /** oberes Ende des Magazinschachts, fuer die Einschubachse. */
        @Nullable Vector3f relMagOben;
        @Nullable Vector3f relSchlittenHinten;
        @Nullable Vector3f relVisier;
        @Nullable Vector3f relVisierVorn;
        // messwerte zwischen zeichnen() und gemessen()
        boolean messOffen;
        /**
         * Draw matrix (camera-relative), camera position, hand tip and hand rotation captured in
         * zeichnen(). zuHand() needs all four together to undo that exact draw.
         */
        final org.joml.Matrix4f messM = new org.joml.Matrix4f();
        net.minecraft.world.phys.Vec3 messCam = net.minecraft.world.phys.Vec3.ZERO;
        net.minecraft.world.phys.Vec3 messTip = net.minecraft.world.phys.Vec3.ZERO;
        final org.joml.Quaternionf messRot = new org.joml.Quaternionf();
        // rückstoss-feder (grad)
        float kickDeg;
        float kickVel;
        /**
         * Gun mass in kg, 3 until ArsenalVr.masse() is read for the first item. masseItem caches
         * it so the lookup runs only on item change.
         */
        float masse = 3.0f;
        /**
         * Result of amSchulter(). The kolben* values are its measured offsets, used only for the
         * recoil log.
         */
        boolean schulter;
        float kolbenSeite;
        float kolbenHoch;
        float kolbenVor;
        float kolbenRichtung;
        @Nullable Object masseItem;
        /**
         * Trace-only recording of one recoil swing: start time, peak angle and time of peak in ms.
         */
        boolean kickMess;
        long kickT0;
        float kickMax;
        float kickTMax;
        /**
         * qTot = qKick * two-hand rotation, always applied about pivot, both when drawing and in
         * punkt().
         */
        final org.joml.Quaternionf qKick = new org.joml.Quaternionf();
        final org.joml.Quaternionf qTot = new org.joml.Quaternionf();
        /**
         * World positions of grip, foregrip and muzzle for this frame, without qTot applied. They
         * are meaningful only while punkteOk is true.
         */
        net.minecraft.world.phys.Vec3 pivot = net.minecraft.world.phys.Vec3.ZERO;
        net.minecraft.world.phys.Vec3 vorn = net.minecraft.world.phys.Vec3.ZERO;
        net.minecraft.world.phys.Vec3 muendung = net.minecraft.world.phys.Vec3.ZERO;
        boolean punkteOk;
        int zeichenLog;
        /** aus der letzten Messung uebernommener Modellabstand. */
        float modellAbstand;
        /**
         * Model correction matrix built by korrigieren(). It applies only while korrItem equals
         * the drawn item.
         */
        final org.joml.Matrix4f korrektur = new org.joml.Matrix4f();
        // korrektur gilt nur fuer dieses item
        @Nullable Object korrItem;
        // griffwinkel in grad aus der konfiguration
        float winkel;

        ItemStack stack(LocalPlayer p) { return main ? p.getMainHandItem() : p.getOffhandItem(); }
        Haende.Hand hand() { return Haende.get(main); }

        /** Hand-lokaler Punkt in Weltkoordinaten, mit qTot um den Pivot gedreht; null ohne Messung. */
        @Nullable Vec3 punkt(org.joml.@Nullable Vector3f rel) {
            // Maps a hand-space point to the world with welt(), then turns it about pivot by qTot.
            // Example: with qTot identity the result is just hand.tip plus the hand-rotated
            // offset.
            Haende.Hand hand = hand();
            if (rel == null || !kal || !hand.valid) return null;
            Vec3 welt = welt(hand, rel);
            org.joml.Vector3f c = qTot.transform(new org.joml.Vector3f(
                    (float) (welt.x - pivot.x), (float) (welt.y - pivot.y), (float) (welt.z - pivot.z)));
            return pivot.add(c.x, c.y, c.z);
        }

        /**
         * Resets runtime motion only; the measurement (kal and the rel* points) survives, so a gun
         * re-equipped within 5 s needs no new draw.
         */
        void aus() {
            aktiv = false;
            kickDeg = 0;
            kickVel = 0;
            kickMess = false;
            qTot.identity();
            punkteOk = false;
            if (main) {
                zwei = false;
                blend = 0;
            }
        }
    }

    /**
     * The two side singletons, R for the main hand and L for the off hand.
     */
    static final Seite R = new Seite(true);
    static final Seite L = new Seite(false);

    /** zweihaendiger Griff; nur die Haupthand-Seite wird dafuer gedreht. */
    static boolean zwei;
    /**
     * blend runs from 0 to 1 as the two-hand pose fades in or out. qVoll is the last full two-hand
     * rotation; q2 is qVoll scaled by blend.
     */
    static float blend;
    static final org.joml.Quaternionf qVoll = new org.joml.Quaternionf();
    static final org.joml.Quaternionf q2 = new org.joml.Quaternionf();

    /**
     * Previous-tick grip and zone flags for edge detection. lastNanos is 0 before the first frame.
     */
    static boolean offGripWas;
    static boolean zoneWas;
    static long lastNanos;
    /**
     * Set while zeichnen() renders the item itself, so a nested zeichnen() call returns false and
     * the item is drawn normally.
     */
    static boolean reentrant;
    public static boolean arsenal() { return ARSENAL; }

    /** Armmatrizen je Seite (0 = rechts, 1 = links), gesetzt zwischen armBeginn() und armEnde(). */
    static final org.joml.Matrix4f[] ARM = {new org.joml.Matrix4f(), new org.joml.Matrix4f()};
    /**
     * Flags telling zeichnen() which ARM matrix is currently valid.
     */
    static final boolean[] ARM_AKTIV = new boolean[2];
    /** Seite, deren Messung gerade offen ist. */
    static @Nullable Seite messSeite;

    /**
     * Copies the matrix, so later changes to the caller's korrektur do not affect ARM.
     */
    public static void armBeginn(boolean rechts, org.joml.Matrix4f korrektur) {
        ARM[rechts ? 0 : 1].set(korrektur);
        ARM_AKTIV[rechts ? 0 : 1] = true;
    }

    public static void armEnde(boolean rechts) { ARM_AKTIV[rechts ? 0 : 1] = false; }

    /** Kolbenlaenge (m) hinter dem Griff je Waffenart. */
    static float kolben(Seite seite) {
        // A missing info or an unknown category falls through to the longest stock, 0.28 m.
        String art = seite.info == null ? "" : seite.info.category;
        return "pistol".equals(art) ? 0.04f : "smg".equals(art) ? 0.12f : 0.28f;
    }

    /** Waffenkapsel in Weltkoordinaten: {Kolbenende, Muendung} oder null. */
    static Vec3 @Nullable [] kapselWelt(boolean rechts) {
        Seite seite = rechts ? R : L;
        if (!seite.aktiv || !seite.kal) return null;
        Vec3 griff = seite.punkt(seite.relGriff);
        Vec3 muendung = seite.punkt(seite.relMuendung);
        if (griff == null || muendung == null) return null;
        Vec3 lauf = muendung.subtract(griff);
        double len = lauf.length();
        return len < 0.001 ? null : new Vec3[]{griff.subtract(lauf.scale(kolben(seite) / len)), muendung};
    }

    /** Waffenkapsel in Hand-Koordinaten: {Kolbenende, Muendung, Radius in x} oder null. */
    static Vector3f @Nullable [] kapselLokal(boolean rechts) {
        Seite seite = rechts ? R : L;
        if (!seite.aktiv || !seite.kal) return null;
        Vector3f lauf = new Vector3f(seite.relMuendung).sub(seite.relGriff);
        float len = lauf.length();
        if (len < 0.001f) return null;
        Vector3f hinten = new Vector3f(seite.relGriff).sub(new Vector3f(lauf).mul(kolben(seite) / len));
        Vector3f vorne = new Vector3f(seite.relMuendung);
        // zusatzdrehung (zweihand/rueckstoss) in hand-koordinaten um den griff anwenden
        if (Math.abs(seite.qTot.w) < 0.99999f) {
            Quaternionf rot = seite.hand().rot;
            Quaternionf lokal = new Quaternionf(rot).conjugate().mul(seite.qTot).mul(rot);
            Vector3f griff = seite.relGriff;
            hinten.sub(griff);
            lokal.transform(hinten).add(griff);
            vorne.sub(griff);
            lokal.transform(vorne).add(griff);
        }
        return new Vector3f[]{hinten, vorne, new Vector3f(0.035f, 0, 0)};
    }

    /**
     * True when the side holds a recognised gun and its hand pose is valid; no measurement is
     * required.
     */
    static boolean bereit(boolean rechts) {
        Seite seite = rechts ? R : L;
        return seite.aktiv && seite.info != null && seite.hand().valid;
    }

    public static void frame() {
        long nano = System.nanoTime();
        // dt is 0 on the first call and capped at 0.1 s, so a stall cannot overshoot the fades or
        // the spring. Example: a 16.7 ms frame gives dt 0.0167.
        float dt = lastNanos == 0 ? 0 : Math.min(0.1f, (nano - lastNanos) / 1e9f);
        lastNanos = nano;
        LocalPlayer p = Minecraft.getInstance().player;
        // Without the mod, a player or active Vivecraft, both sides are switched off every frame.
        if (!ARSENAL || p == null || !VivecraftBridge.active()) {
            R.aus();
            L.aus();
            return;
        }
        frameSeite(R, p, dt, nano);
        // The left side is simulated only while NebenWaffe.an() holds; otherwise it is kept off.
        if (NebenWaffe.an()) frameSeite(L, p, dt, nano);
        else L.aus();
        // Trace status is logged once every 45 frames.
        if (VivecraftBridge.TRACE && R.aktiv && ++logTick % 45 == 0) {
            B7Physik.LOGGER.info("B7PHYSIK waffe {}", status());
        }
    }

    /**
     * Per-side update, in this order: item info, stale-measurement check, world anchor points,
     * two-hand rotation, mass, shoulder test, recoil step, then combining everything into qTot.
     * Later steps read the points set by earlier ones.
     */
    private static void frameSeite(Seite seite, LocalPlayer p, float dt, long nano) {
        ItemStack item = seite.stack(p);
        if (!ArsenalVr.isGun(item)) { seite.aus(); return; }
        seite.info = ArsenalVr.info(item, ctx(p, true));
        seite.aktiv = seite.info != null;
        if (!seite.aktiv) return;
        // item gewechselt oder messung aelter als 5 s: alte messung verwerfen
        if (seite.kalItem != item.getItem() || nano - seite.kalNanos > 5_000_000_000L) seite.kal = false;
        Haende.Hand h = seite.hand();
        seite.punkteOk = false;
        if (seite.kal && h.valid) {
            seite.pivot = welt(h, seite.relGriff);
            seite.vorn = welt(h, seite.relVorn);
            seite.muendung = welt(h, seite.relMuendung);
            seite.punkteOk = true;
        }
        // zweihaendig: vorderschaft zur nebenhand drehen, weich ein- und ausgeblendet
        org.joml.Quaternionf qHand2 = new org.joml.Quaternionf();
        if (seite.main) {
            Haende.Hand hand2 = Haende.get(false);
            if (zwei && seite.punkteOk && hand2.valid) {
                Vec3 gdir = seite.vorn.subtract(seite.pivot);
                Vec3 h2dir = hand2.palm.subtract(seite.pivot);
                // The foregrip is aimed at the off-hand palm only while the palm is 0.12–0.9 m
                // from the grip. Outside that window qVoll keeps its last rotation.
                if (h2dir.length() > 0.12 && h2dir.length() < 0.9 && gdir.length() > 0.02) {
                    qVoll.rotationTo((float) gdir.x, (float) gdir.y, (float) gdir.z,
                            (float) h2dir.x, (float) h2dir.y, (float) h2dir.z);
                }
            }
            // Linear fade. Example: with dt 0.02, blend rises by 0.02/0.08 = 0.25 per frame,
            // reaching 1 after 4 frames, and falls by about 0.167 per frame, reaching 0 after 6
            // frames.
            blend = zwei ? Math.min(1, blend + dt / EIN_S) : Math.max(0, blend - dt / AUS_S);
            q2.identity().slerp(qVoll, blend);
            qHand2.set(q2);
        }
        if (seite.masseItem != item.getItem()) {
            seite.masse = ArsenalVr.masse(item);
            seite.masseItem = item.getItem();
        }
        // Only the main side can count as shouldered.
        seite.schulter = seite.main && seite.punkteOk && amSchulter(seite);
        // rückstoss: winkelfeder oder einfaches exponentielles abklingen
        if (feder()) {
            federSchritt(seite, dt, nano);
        } else {
            seite.kickVel = 0;
            // Exponential decay with a 75 ms time constant. Example: dt 0.0167 multiplies by
            // exp(-0.223), about 0.80. Values under 0.05 degrees snap to 0.
            seite.kickDeg *= (float) Math.exp(-dt / 0.075);
            if (seite.kickDeg < 0.05f) seite.kickDeg = 0;
        }
        // rückstoss kippt die mündung um die waagrechte querachse zum lauf
        seite.qKick.identity();
        if (seite.kickDeg != 0 && seite.punkteOk) {
            Vec3 aRel = seite.muendung.subtract(seite.pivot);
            org.joml.Vector3f ah = qHand2.transform(new org.joml.Vector3f((float) aRel.x, (float) aRel.y, (float) aRel.z));
            org.joml.Vector3f dreh = new org.joml.Vector3f(ah).cross(0, 1, 0);
            if (dreh.lengthSquared() > 1e-6f) {
                dreh.normalize();
                seite.qKick.rotationAxis((float) Math.toRadians(seite.kickDeg), dreh.x, dreh.y, dreh.z);
            }
        }
        // The two-hand turn is applied first, then the kick on top of it.
        seite.qTot.set(seite.qKick).mul(qHand2);
    }

    /**
     * Shortcut for main-side points.
     */
    static @Nullable Vec3 punkt(org.joml.@Nullable Vector3f rel) { return R.punkt(rel); }

    /**
     * Hand space to world: rotate by the hand rotation, then offset from the hand tip.
     */
    static Vec3 welt(Haende.Hand hand, org.joml.Vector3f handLokal) {
        org.joml.Vector3f c = hand.rot.transform(new org.joml.Vector3f(handLokal));
        return hand.tip.add(c.x, c.y, c.z);
    }

    /** Seite mit offener Messung, sonst null. */
    static @Nullable Seite seite(@Nullable LocalPlayer p, ItemDisplayContext ctx) {
        return p != null && messSeite != null && messSeite.messOffen ? messSeite : null;
    }

    /** Ordnet einen gezeichneten Stack der Seite zu, deren Hand am naechsten an der Zeichenposition liegt. */
    private static @Nullable Seite zeichenSeite(LocalPlayer p, ItemStack item, Matrix4f m, Vec3 cam) {
        // Matches by object identity of the stacks. When both or neither match, the nearer valid
        // hand decides.
        boolean istHaupt = item == p.getMainHandItem();
        boolean istNeben = item == p.getOffhandItem();
        // The draw matrix is camera-relative, so abstand() compares it against hand tip minus
        // camera.
        Vector3f t = m.getTranslation(new Vector3f());
        double abstandR = abstand(t, R.hand(), cam);
        double abstandL = abstand(t, L.hand(), cam);
        Seite seite;
        if (istHaupt && !istNeben) {
            seite = R;
        } else if (istNeben && !istHaupt) {
            seite = L;
        } else {
            seite = abstandR <= abstandL ? R : L;
        }
        // The chosen hand must be within 0.35 m of the draw position, and that side must hold the
        // same item type; otherwise the draw is not ours.
        if ((seite == R ? abstandR : abstandL) > 0.35) return null;
        return seite.stack(p).getItem() != item.getItem() ? null : seite;
    }

    private static double abstand(Vector3f t, Haende.Hand hand, Vec3 cam) {
        // An invalid hand gets MAX_VALUE, so it loses the nearest test and always fails the 0.35 m
        // check.
        if (!hand.valid) return Double.MAX_VALUE;
        return Math.sqrt(Math.pow(t.x - (hand.tip.x - cam.x), 2.0)
                + Math.pow(t.y - (hand.tip.y - cam.y), 2.0) + Math.pow(t.z - (hand.tip.z - cam.z), 2.0));
    }

    /** Uebernimmt die beim Zeichnen gemessenen Modellpunkte als Hand-Koordinaten. */
    static void gemessen(Seite seite, float modellAbstand, Object kalItem, Vector3f griff, Vector3f vorn,
            Vector3f muendung, @Nullable Vector3f mag, @Nullable Vector3f schlitten, @Nullable Vector3f magOben,
            @Nullable Vector3f schlittenHinten, @Nullable Vector3f laufAchse, @Nullable Vector3f hochAchse,
            @Nullable Vector3f visier, @Nullable Vector3f visierVorn) {
        // Consumes the measurement opened by zeichnen(); a second call without a new draw does
        // nothing.
        if (!seite.messOffen) return;
        seite.messOffen = false;
        // Inverse of the hand rotation at draw time, used to map points into hand axes.
        Quaternionf inv = new Quaternionf(seite.messRot).conjugate();
        zuHand(seite, griff, inv, seite.relGriff);
        zuHand(seite, vorn, inv, seite.relVorn);
        zuHand(seite, muendung, inv, seite.relMuendung);
        seite.relMag = mag == null ? null : zuHand(seite, mag, inv, new Vector3f());
        seite.relSchlitten = schlitten == null ? null : zuHand(seite, schlitten, inv, new Vector3f());
        seite.relMagOben = magOben == null ? null : zuHand(seite, magOben, inv, new Vector3f());
        seite.relSchlittenHinten = schlittenHinten == null ? null : zuHand(seite, schlittenHinten, inv, new Vector3f());
        // A sight axis needs both points present and distinct; otherwise both are cleared.
        // Existing vectors are reused when present.
        if (visier != null && visierVorn != null && visier.distanceSquared(visierVorn) > 1e-10f) {
            seite.relVisier = zuHand(seite, visier, inv,
                    seite.relVisier != null ? seite.relVisier : new Vector3f());
            seite.relVisierVorn = zuHand(seite, visierVorn, inv,
                    seite.relVisierVorn != null ? seite.relVisierVorn : new Vector3f());
        } else {
            seite.relVisierVorn = null;
            seite.relVisier = null;
        }
        seite.modellAbstand = modellAbstand;
        // unplausible messung: griff zu weit von der hand oder mündung zu weit weg
        if (seite.relGriff.length() > 0.25f || seite.relMuendung.length() > MUENDUNG_MAX) {
            if (VivecraftBridge.TRACE) {
                B7Physik.LOGGER.info("B7PHYSIK waffe messung verworfen {} griff={} muendung={}",
                        seite.main ? "rechts" : "links", seite.relGriff.length(), seite.relMuendung.length());
            }
            seite.kal = false;
            return;
        }
        // Logs only the first acceptance after a missing or dropped measurement, not every
        // refresh.
        if (!seite.kal && VivecraftBridge.TRACE) {
            B7Physik.LOGGER.info("B7PHYSIK waffe vermessen {} {} griff={} vorn={} muendung={} (Hand-Koordinaten)",
                    seite.main ? "rechts" : "links", kalItem, seite.relGriff, seite.relVorn, seite.relMuendung);
        }
        seite.kal = true;
        seite.kalItem = kalItem;
        // Each accepted draw refreshes the timestamp, keeping the measurement within the 5 s limit
        // while the gun is drawn.
        seite.kalNanos = System.nanoTime();
        // The correction works on the raw model-space points, not the hand-space ones.
        korrigieren(seite, kalItem, griff, muendung, mag, schlitten, laufAchse, hochAchse);
    }

    /** Richtet das Modell um den Griff so aus, dass der Lauf nach -z und oben nach +y zeigt, plus Griffwinkel. */
    static void korrigieren(Seite seite, Object item, Vector3f griff, Vector3f muendung, @Nullable Vector3f mag,
            @Nullable Vector3f schlitten, @Nullable Vector3f laufAchse, @Nullable Vector3f hochAchse) {
        Vector3f vor;
        // The barrel direction is the given axis if non-zero, else grip-to-muzzle. If both are
        // zero nothing changes.
        if (laufAchse != null && laufAchse.lengthSquared() > 1e-8f) {
            vor = new Vector3f(laufAchse);
        } else {
            vor = new Vector3f(muendung).sub(griff);
        }
        if (vor.lengthSquared() < 1e-8f) return;
        vor.normalize();
        Vector3f hoch;
        // The up direction is the given axis, else grip-to-slide if the slide is at least 1 mm
        // away, else world up.
        if (hochAchse != null && hochAchse.lengthSquared() > 1e-8f) {
            hoch = new Vector3f(hochAchse);
        } else if (schlitten != null && schlitten.distanceSquared(griff) > 1e-6f) {
            hoch = new Vector3f(schlitten).sub(griff);
        } else {
            hoch = new Vector3f(0, 1, 0);
        }
        // hochachse senkrecht zur laufachse machen
        hoch.sub(new Vector3f(vor).mul(hoch.dot(vor)));
        // If up was parallel to the barrel, world up is tried instead; if the barrel is vertical
        // too, x is used.
        if (hoch.lengthSquared() < 1e-8f) {
            hoch = new Vector3f(0, 1, 0).sub(new Vector3f(vor).mul(vor.y));
            if (hoch.lengthSquared() < 1e-8f) {
                hoch = new Vector3f(1, 0, 0);
            }
        }
        hoch.normalize();
        Vector3f zurueck = new Vector3f(vor).negate();
        // quer = up × back completes a right-handed frame.
        Vector3f quer = new Vector3f(hoch).cross(zurueck).normalize();
        // The columns quer, hoch and zurueck become rows after the transpose, so the basis sends
        // the barrel to -z and up to +y.
        Matrix3f basis = new Matrix3f(quer, hoch, zurueck).transpose(new Matrix3f());
        float winkel;
        // Any config access failure falls back to a 0 degree grip angle.
        try {
            winkel = (float) PhysikConfig.C_VR_GRIFFWINKEL.get().doubleValue();
        } catch (RuntimeException e) {
            winkel = 0;
        }
        seite.winkel = winkel;
        // Result = move to grip · tilt about x · basis · move back, so the grip point stays fixed.
        // Example: with angle 0 and a model already facing -z with +y up, this is the identity.
        Matrix4f m = new Matrix4f().translation(griff).rotateX((float) Math.toRadians(winkel))
                .mul(new Matrix4f().set(basis)).translate(-griff.x, -griff.y, -griff.z);
        // Stored only when korrItem matches, which zeichnen() sets when it sees a new item under
        // an active arm matrix.
        if (seite.korrItem == item) {
            seite.korrektur.set(m);
        }
    }

    /** Modellpunkt -> Hand-Koordinaten ueber die beim Zeichnen gemerkte Matrix, Kamera und Hand. */
    private static Vector3f zuHand(Seite seite, Vector3f modell, Quaternionf inv, Vector3f ziel) {
        // Model to camera-relative via the draw matrix, plus the camera position gives world,
        // minus the hand tip gives a hand-relative offset, and the inverse rotation puts it in
        // hand axes.
        Vector3f kamera = seite.messM.transformPosition(new Vector3f(modell));
        return inv.transform(ziel.set((float) (kamera.x + seite.messCam.x - seite.messTip.x),
                (float) (kamera.y + seite.messCam.y - seite.messTip.y),
                (float) (kamera.z + seite.messCam.z - seite.messTip.z)));
    }

    /** Greifen/Loslassen der Nebenhand am Vorderschaft, einmal pro Tick. */
    public static void tickNebenhand(LocalPlayer p, boolean offGrip) {
        // True only on the tick the grip button goes from released to pressed.
        boolean gegriffen = offGrip && !offGripWas;
        offGripWas = offGrip;
        boolean zweihand;
        // A failed config read counts as two-hand enabled.
        try {
            zweihand = PhysikConfig.C_VR_ZWEIHAND.get();
        } catch (RuntimeException e) {
            zweihand = true;
        }
        // Any of these conditions ends the two-hand grip at once, including anything held in the
        // off hand.
        if (!zweihand || !R.aktiv || R.info == null || !R.info.zweihand || !p.getOffhandItem().isEmpty()
                || !R.punkteOk || Magazin.belegt()) {
            zwei = false;
            return;
        }
        Haende.Hand neben = Haende.get(false);
        // The palm must be within 15 cm of the foregrip.
        boolean inZone = neben.valid && neben.palm.distanceTo(R.vorn) < GRIFFZONE;
        // leichter puls beim eintritt in die griffzone
        if (inZone && !zoneWas && !zwei) {
            VivecraftBridge.pulse(false, 0.02f, 0.22f);
        }
        zoneWas = inZone;
        // The grab has to start inside the zone; once held, letting go ends the grip wherever the
        // hand is.
        if (gegriffen && inZone) {
            zwei = true;
            VivecraftBridge.pulse(false, 0.03f, 0.45f);
            VivecraftBridge.pulse(true, 0.02f, 0.25f);
            if (VivecraftBridge.TRACE) {
                B7Physik.LOGGER.info("B7PHYSIK waffe zweihaendig an {}", status());
            }
        }
        if (!offGrip && zwei) {
            zwei = false;
            if (VivecraftBridge.TRACE) {
                B7Physik.LOGGER.info("B7PHYSIK waffe zweihaendig aus");
            }
        }
    }

    /** nebenhand hält den vorderschaft. */
    public static boolean nebenhandAmGriff() { return R.aktiv && zwei; }

    /** magazin-hand-IK: welt-punkt des magazinschachts. */
    public static @Nullable Vec3 magazinSchacht() { return R.punkt(R.relMag); }
    /** schlittenhand-IK: welt-punkt des schlitten-ziehgriffs. */
    public static @Nullable Vec3 schlittenPunkt() { return R.punkt(R.relSchlitten); }
    /** welt-punkt am hinteren ende des schlittens. */
    public static @Nullable Vec3 schlittenHinten() { return R.punkt(R.relSchlittenHinten); }
    /** einschubrichtung des magazins (schacht -> oben) als welt-richtung. */
    public static @Nullable Vec3 magazinAchse() {
        // Unit vector from the shaft bottom to its top, turned with the gun; null if either point
        // is missing.
        Vec3 unten = R.punkt(R.relMag);
        Vec3 oben = R.punkt(R.relMagOben);
        return (unten == null || oben == null) ? null : oben.subtract(unten).normalize();
    }

    /** wo die nebenhand an der waffe greifen kann (vorderschaft). */
    public static @Nullable Vec3 vorderGriff() {
        return (R.aktiv && R.punkteOk) ? R.vorn : null;
    }

    public static String status() { // Debugging
        if (!ARSENAL) return "arsenal=nein";
        Haende.Hand hand = Haende.get(true);
        LocalPlayer p = Minecraft.getInstance().player;
        String item = p == null ? "-" : ArsenalVr.zustandText(p.getMainHandItem());
        String nItem = p == null || !ArsenalVr.isGun(p.getOffhandItem())
                ? "-" : ArsenalVr.zustandText(p.getOffhandItem());
        return String.format(java.util.Locale.ROOT, "aktiv=%s kal=%s zwei=%s blend=%.2f kick=%.1f hand=%s griff=%s vorn=%s muendung=%s %s maginhand=%s zieht=%s "
                        + "| links aktiv=%s kal=%s kick=%.1f muendung=%s %s | %s",
                R.aktiv, R.kal, zwei, blend, R.kickDeg, fmt(hand.tip), fmt(R.pivot), fmt(R.vorn), fmt(R.muendung), item,
                Magazin.magInHand, Magazin.ziehen, L.aktiv, L.kal, L.kickDeg,
                fmt(L.muendung), nItem, HotbarSperre.status());
    }

    static String fmt(Vec3 v) {
        return String.format(java.util.Locale.ROOT, "%.3f/%.3f/%.3f", v.x, v.y, v.z);
    }

    /**
     * gedreht true picks the main arm's context, false the other one. Example: right main arm with
     * true gives the right-hand context.
     */
    static ItemDisplayContext ctx(LocalPlayer p, boolean gedreht) {
        boolean rechts = (p.getMainArm() == net.minecraft.world.entity.HumanoidArm.RIGHT) == gedreht;
        return rechts ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
    }

    /** Zielwinkel {gier, neigung} fuer die Nebenhandwaffe. */
    static @Nullable float[] zielNeben(LocalPlayer p) {
        return ziel(p, L);
    }

    /**
     * The ray source is the sight axis (possibly pulled by aim assist) when measured. Otherwise,
     * with a rotated gun, the hand tip and direction turned about the pivot. Otherwise the plain
     * hand tip and direction.
     */
    private static @Nullable float[] ziel(LocalPlayer p, Seite seite) {
        Haende.Hand h = seite.hand();
        if (!h.valid) return null;
        Vec3 start = h.tip;
        Vec3 blick = h.dir;
        Vec3[] visierWelt = seite.punkteOk ? visierWelt(seite.main) : null;
        String zielHilfeLog = "";
        if (visierWelt != null) {
            start = visierWelt[0];
            blick = visierWelt[1];
            Vec3[] hilfe = zielhilfe(seite, visierWelt[0], visierWelt[1]);
            if (hilfe != null) {
                zielHilfeLog = String.format(java.util.Locale.ROOT,
                        " zielhilfe %.2f grad gewicht %.2f auge_abstand %.1f cm",
                        hilfe[2].x, hilfe[2].y, hilfe[2].z);
                start = hilfe[0];
                blick = hilfe[1];
            }
        } else if (seite.punkteOk && Math.abs(seite.qTot.w) <= 0.99998f) {
            org.joml.Vector3f c = seite.qTot.transform(new org.joml.Vector3f(
                    (float) h.dir.x, (float) h.dir.y, (float) h.dir.z));
            org.joml.Vector3f pivotRel = seite.qTot.transform(new org.joml.Vector3f(
                    (float) (h.tip.x - seite.pivot.x), (float) (h.tip.y - seite.pivot.y),
                    (float) (h.tip.z - seite.pivot.z)));
            start = seite.pivot.add(pivotRel.x, pivotRel.y, pivotRel.z);
            blick = new Vec3(c.x, c.y, c.z);
        }
        blick = blick.normalize();
        // The ray reaches at most 128 blocks. The first block hit shortens it, and a pickable
        // entity within 0.3 blocks of the shortened ray overrides it.
        Vec3 ende = start.add(blick.scale(128.0));
        Level level = p.level();
        BlockHitResult block = level.clip(new ClipContext(start, ende,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // block-treffer als endpunkt, sonst volle strecke (128 bloecke)
        Vec3 ziel = block.getType() == HitResult.Type.MISS ? ende : block.getLocation();
        EntityHitResult wesen = net.minecraft.world.entity.projectile.ProjectileUtil.getEntityHitResult(
                level, p, start, ziel, new AABB(start, ziel).inflate(1.0),
                e -> e.isPickable() && !e.isSpectator() && e != p, 0.3f);
        if (wesen != null) ziel = wesen.getLocation();
        // gier/neigung vom auge des spielers zum zielpunkt
        Vec3 aus = ziel.subtract(p.getEyePosition());
        if (aus.lengthSqr() < 1e-6) return null;
        aus = aus.normalize();
        // Example: a direction (-1,0,0) gives yaw atan2(1,0) = 90. Straight down (y = -1) gives
        // pitch 90, so positive pitch looks down.
        float yaw = (float) Math.toDegrees(Math.atan2(-aus.x, aus.z));
        float pitch = (float) Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, -aus.y))));
        if (VivecraftBridge.TRACE) {
            B7Physik.LOGGER.info("B7PHYSIK waffe schuss {} gier={} neigung={} (spieler {} {}) ziel={} visier={} start={} richtung={}{}",
                    seite.main ? "rechts" : "links", String.format("%.1f", yaw), String.format("%.1f", pitch),
                    String.format("%.1f", p.getYRot()), String.format("%.1f", p.getXRot()), fmt(ziel),
                    visierWelt != null, fmt(start), fmt(blick), zielHilfeLog);
        }
        return new float[]{yaw, pitch};
    }

    /** drosselung der trace-ausgaben. */
    static int logTick;
    static int alleLog;

    /**
     * A config read failure counts as spring enabled.
     */
    static boolean feder() {
        try { return PhysikConfig.C_VR_RUECKSTOSS_FEDER.get(); } catch (RuntimeException ignored) { return true; }
    }

    /** winkelfeder-eigenfrequenz (rad/s), sinkt mit der waffenmasse; mit sternum doppelt. */
    static double omega(float masse, boolean sternum) {
        // Example: 3 kg gives 46 · (1/3)^0.35, about 31.3 rad/s. Masses under 0.5 kg are treated
        // as 0.5, giving about 58.6.
        double o = KICK_OMEGA * Math.pow(1.0 / Math.max(0.5, masse), 0.35);
        return sternum ? o * 2 : o;
    }

    /** erster ausschlag eines gedämpften schwingers (omega 1) nach einheitsimpuls, numerisch bestimmt. */
    private static double spitze(double zeta) {
        // Integrates x'' = -x - 2ζx' from x = 0, v = 1 with step 1e-4 and keeps the highest x. It
        // stops once the swing has turned and fallen below half the peak, or after 20 time units.
        // For ζ 0.8 the peak is about 0.42.
        double x = 0;
        double v = 1;
        double best = 0;
        double h = 1e-4;
        for (int i = 0; i < 200000; i++) {
            v += (-x - 2 * zeta * v) * h;
            x += v * h;
            if (x > best) best = x;
            else if (v < 0 && x < best * 0.5) break;
        }
        return best;
    }

    static final double KICK_OMEGA = 46.0;
    static final double KICK_ZETA = 0.8;
    static final double KICK_SPITZE = spitze(KICK_ZETA);
    /**
     * Upper cap on the kick velocity, and the hard angle limits of the spring in degrees.
     */
    static final float KICK_VEL_MAX = 2500f;
    static final float KICK_MIN = -4f;
    static final float KICK_MAX = 16f;
    /** groesster plausibler abstand (m) der mündung von der hand bei der messung. */
    static final float MUENDUNG_MAX = 1.4f;

    /** kolben in der schulterzone und lauf ungefähr in blickrichtung (nicht bei pistolen). */
    static boolean amSchulter(Seite seite) {
        if (seite.info == null || "pistol".equals(seite.info.category)) return false;
        Vec3[] kapsel = kapselWelt(seite.main);
        Vec3 auge = VivecraftBridge.head();
        LocalPlayer p = Minecraft.getInstance().player;
        if (kapsel == null || auge == null || p == null) return false;
        // Yaw 0 gives the forward direction (0,1) in x,z, that is +z.
        double a = Math.toRadians(p.getYRot());
        double sx = -Math.sin(a);
        double fz = Math.cos(a);
        Vec3 rel = kapsel[0].subtract(auge);
        // sx, fz is the horizontal view direction from yaw. vorAbstand is the component along
        // it, rechtsRichtung the sideways one.
        double vorAbstand = rel.x * sx + rel.z * fz;
        double rechtsRichtung = -rel.x * fz + rel.z * sx;
        double hoch = rel.y;
        Vec3 waffenrichtung = kapsel[1].subtract(kapsel[0]);
        double len = waffenrichtung.length();
        double blick = len < 0.001 ? 0 : waffenrichtung.scale(1 / len).dot(p.getViewVector(1f));
        seite.kolbenSeite = (float) rechtsRichtung;
        seite.kolbenHoch = (float) hoch;
        seite.kolbenVor = (float) vorAbstand;
        seite.kolbenRichtung = (float) blick;
        // Example: a stock end 0.1 m to the side, 0.2 m below and 0.1 m behind the head, with a
        // barrel dot view of 0.8, passes the test.
        return Math.abs(rechtsRichtung) <= SCHULTER_SEITE
                && hoch <= SCHULTER_OBEN && hoch >= SCHULTER_UNTEN
                && vorAbstand <= SCHULTER_VOR && vorAbstand >= SCHULTER_HINTER
                && blick >= SCHULTER_RICHTUNG;
    }

    // schulterzone des kolbenendes relativ zum kopf (m): seitlich, höhe, vor/zurück
    static final double SCHULTER_SEITE = 0.26;
    /**
     * Height bounds are relative to the head, so the stock end must sit between 2 cm above and 36
     * cm below it.
     */
    static final double SCHULTER_OBEN = 0.02;
    static final double SCHULTER_UNTEN = -0.36;
    static final double SCHULTER_VOR = 0.15;
    static final double SCHULTER_HINTER = -0.34;
    // mindest-gleichlauf von lauf und blickrichtung
    static final double SCHULTER_RICHTUNG = 0.6;

    static void federSchritt(Seite seite, float dt, long nano) {
        // A spring at rest costs nothing and stays untouched.
        if (seite.kickDeg == 0 && seite.kickVel == 0) return;
        double omegaSeite = omega(seite.masse, false);
        if (seite.main) {
            // Stiffness rises with the two-hand blend (up to ×2 at blend 1) and with the shoulder
            // (×√2). With a fixed initial velocity the peak angle falls by the same factor.
            omegaSeite *= Math.sqrt(1.0 + 3.0 * blend);
        }
        double om = omegaSeite * (seite.schulter ? Math.sqrt(2.0) : 1.0);
        double winkel = seite.kickDeg;
        double winkelGeschw = seite.kickVel;
        // Substeps of at most 2 ms. Example: dt 0.0167 gives 9 steps of about 1.86 ms; at om 31.3,
        // om·h is about 0.06.
        int splits = Math.max(1, (int) Math.ceil(dt / 0.002));
        double h = dt / splits;
        for (int i = 0; i < splits; i++) {
            // damped spring with the fixed damping ratio KICK_ZETA (0.8).
            winkelGeschw += (-om * om * winkel - 2 * KICK_ZETA * om * winkelGeschw) * h;
            winkel += winkelGeschw * h;
        }
        // At a limit, velocity still pushing outward is zeroed so the angle does not stay pinned.
        if (winkel > KICK_MAX) { winkel = KICK_MAX; if (winkelGeschw > 0) winkelGeschw = 0; }
        else if (winkel < KICK_MIN) { winkel = KICK_MIN; if (winkelGeschw < 0) winkelGeschw = 0; }
        // Under 0.02 degrees and 2 degrees per second the spring is set exactly to rest, which
        // lets the early return above skip it.
        if (Math.abs(winkel) < 0.02 && Math.abs(winkelGeschw) < 2) { winkel = 0; winkelGeschw = 0; }
        seite.kickDeg = (float) winkel;
        seite.kickVel = (float) winkelGeschw;
        if (seite.kickMess) {
            float t = (nano - seite.kickT0) / 1_000_000f;
            if (seite.kickDeg > seite.kickMax) {
                seite.kickMax = seite.kickDeg;
                seite.kickTMax = t;
            } else if ((t > seite.kickTMax && Math.abs(seite.kickDeg) < 0.1f * Math.max(0.5f, seite.kickMax)) || t > 1500) {
                seite.kickMess = false;
                B7Physik.LOGGER.info("B7PHYSIK rueckstoss {} spitze={} grad nach {} ms, zurueck nach {} ms "
                                + "(masse {} kg, omega {}, zweihaendig {}, schulter {}, kolben {})",
                        seite.main ? "rechts" : "links", String.format(java.util.Locale.ROOT, "%.2f", seite.kickMax),
                        String.format(java.util.Locale.ROOT, "%.0f", seite.kickTMax), String.format(java.util.Locale.ROOT, "%.0f", t),
                        String.format(java.util.Locale.ROOT, "%.1f", seite.masse), String.format(java.util.Locale.ROOT, "%.1f", om),
                        seite.main && zwei, seite.schulter, String.format(java.util.Locale.ROOT, "seite %.2f hoch %.2f vor %.2f richtung %.2f",
                                seite.kolbenSeite, seite.kolbenHoch, seite.kolbenVor, seite.kolbenRichtung));
            }
        }
    }

    /**
     * Recoil for the main-hand gun.
     */
    static void geschossen(float impulse) { geschossen(R, impulse); }

    static void geschossen(Seite seite, float impulse) {
        if (!seite.aktiv) return;
        boolean sternum = seite.main && zwei;
        // Example: impulse 5 gives 6 degrees; impulses are held to 1.5–9 degrees.
        float stoss = Math.max(1.5f, Math.min(9f, impulse * 1.2f));
        if (feder()) {
            // anfangsgeschwindigkeit so, dass die feder etwa bis stoss grad ausschlägt
            seite.kickVel = Math.min(KICK_VEL_MAX,
                    seite.kickVel + (float) (stoss * omega(seite.masse, false) / KICK_SPITZE));
            if (VivecraftBridge.TRACE) { seite.kickMess = true; seite.kickT0 = System.nanoTime(); seite.kickMax = seite.kickDeg; seite.kickTMax = 0; }
        } else {
            // In decay mode the angle is added directly, halved when two-handed, and capped at 14
            // degrees.
            seite.kickDeg = Math.min(14f, seite.kickDeg + stoss * (sternum ? 0.5f : 1f));
        }
        // haptik an der hand der waffe, zweihaendig zusätzlich an der nebenhand
        VivecraftBridge.pulse(seite.main, 0.05f, sternum ? 0.75f : 0.9f);
        if (sternum) VivecraftBridge.pulse(false, 0.05f, 0.6f);
    }

    static @Nullable float[] schuss(LocalPlayer p) {
        if (!R.aktiv || !R.punkteOk) return null;
        // With no sight and no rotation this returns null instead of aiming along the bare hand
        // direction.
        if (R.relVisier == null && Math.abs(R.qTot.w) > 0.99998f) return null;
        return ziel(p, R);
    }

    /** visier und korn der seite in hand-koordinaten; null = nicht vermessen. */
    public static float @org.jspecify.annotations.Nullable [] visierRel(boolean rechts) {
        Seite seite = rechts ? R : L;
        Vector3f visier = seite.relVisier;
        Vector3f vorn = seite.relVisierVorn;
        // Order: rear sight xyz, then front sight xyz.
        return !seite.aktiv || !seite.kal || visier == null || vorn == null ? null :
                new float[]{visier.x, visier.y, visier.z, vorn.x, vorn.y, vorn.z};
    }

    /** visierachse der seite in welt-koordinaten: {ursprung, richtung} oder null. */
    public static Vec3 @Nullable [] visierWelt(boolean rechts) {
        Seite seite = rechts ? R : L;
        if (!seite.aktiv || !seite.punkteOk) return null;
        Vec3 a = seite.punkt(seite.relVisier);
        Vec3 b = seite.punkt(seite.relVisierVorn);
        if (a == null || b == null || a.distanceToSqr(b) < 1e-12) return null;
        return new Vec3[]{a, b.subtract(a).normalize()};
    }

    /**
     * Falls back to 12 cm ahead of the hand tip along its direction when no measured muzzle point
     * exists.
     */
    static Vec3 muendung(Seite seite) {
        Haende.Hand h = seite.hand();
        if (seite.punkteOk) {
            Vec3 punkt = seite.punkt(seite.relMuendung);
            if (punkt != null) return punkt;
        }
        return h.tip.add(h.dir.scale(0.12));
    }

    static final double ZH_IPD = 0.064; // augenabstand (m)

    static final double ZH_AUGE_MAX = 0.04; // grösster abstand (m) des auges von der visierachse
    /**
     * Aim-assist limits in degrees: full pull up to ZH_VOLL, none from ZH_AUS on.
     */
    static final double ZH_VOLL = 2.0;
    static final double ZH_AUS = 4.0;

    /**
     * Zielhilfe: zieht den Schussstrahl auf die Linie vom naechsten Auge zum Muendungspunkt auf der
     * Visierachse, bis ZH_VOLL Grad Abweichung ganz, bis ZH_AUS Grad anteilig. Liefert
     * {ursprung, richtung, (abweichung grad, gewicht, augenabstand cm)} oder null.
     */
    static Vec3 @Nullable [] zielhilfe(Seite seite, Vec3 start, Vec3 blick) {
        // If the config cannot be read, aim assist stays on.
        try { if (!PhysikConfig.C_VR_ZIELHILFE.get()) return null; } catch (LinkageError | RuntimeException ignored) {}
        Vec3[] augen = VivecraftBridge.augen(ZH_IPD);
        Vec3 ziel = seite.punkt(seite.relMuendung);
        if (augen == null || ziel == null) return null;
        // mündung auf die visierachse projizieren; muss vor dem visier liegen
        double entlang = ziel.subtract(start).dot(blick);
        // The muzzle must lie at least 5 cm ahead of the rear sight along the axis.
        if (entlang < 0.05) return null;
        Vec3 ziel0 = start.add(blick.scale(entlang));

        // auge mit dem kleinsten abstand zur visierachse, knapp hinter dem visier
        Vec3 bestAuge = null;
        double bestFern = Double.MAX_VALUE;
        for (Vec3 auge : augen) {
            Vec3 rel = auge.subtract(start);
            double laenge = rel.dot(blick);
            // Only eyes from 2 cm in front to 45 cm behind the rear sight count; the nearest to
            // the axis wins.
            if (laenge > 0.02 || laenge < -0.45) continue;
            double fern = rel.subtract(blick.scale(laenge)).length();
            if (fern < bestFern) {
                bestFern = fern;
                bestAuge = auge;
            }
        }
        // The winning eye must be within 4 cm of the sight axis.
        if (bestAuge == null || bestFern > ZH_AUGE_MAX) return null;

        Vec3 soll = ziel0.subtract(bestAuge).normalize();
        double drift = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1,
                soll.dot(blick)))));
        if (drift >= ZH_AUS) return null;

        // Example: a 3 degree drift gives weight (4 - 3) / 2 = 0.5. The direction lies halfway
        // between the sight axis and eye-to-muzzle, and the origin moves halfway from the rear
        // sight toward the eye.
        double gewicht = drift <= ZH_VOLL ? 1 : (ZH_AUS - drift) / (ZH_AUS - ZH_VOLL);
        Vec3 richtung = blick.scale(1 - gewicht).add(soll.scale(gewicht)).normalize();
        Vec3 ursprung = start.add(bestAuge.subtract(start).scale(gewicht));
        return new Vec3[]{ursprung, richtung, new Vec3(drift, gewicht, bestFern * 100)};
    }

    /** schaltet die debug-marken an griff, vorderschaft und mündung frei. */
    static final boolean MARKEN = Boolean.getBoolean("b7.physik.waffenmarken");

    /** zeichnet kleine achsenkreuze an griff (rot), vorderschaft (blau) und mündung (grün). */
    public static void marken(SubmitCustomGeometryEvent event) {
        if (!MARKEN) return;
        for (Seite seite : new Seite[]{R, L}) {
            if (!seite.aktiv || !seite.punkteOk) continue;
            Vec3 cam = event.getLevelRenderState().cameraRenderState.pos;
            // Each point gets three 8 cm lines (±4 cm per axis), placed in camera-relative
            // coordinates. Colours are ARGB.
            Vec3[] punkte = {seite.pivot, seite.vorn, seite.muendung};
            int[] farben = {0xFFFF2020, 0xFF2040FF, 0xFF20FF20};
            event.getSubmitNodeCollector().submitCustomGeometry(event.getPoseStack(), RenderTypes.linesTranslucent(),
                    (pose, consumer) -> {
                        for (int i = 0; i < 3; i++) {
                            Vec3 punkt = punkte[i];
                            for (int achse = 0; achse < 3; achse++) {
                                float dx = achse == 0 ? 0.04f : 0;
                                float dy = achse == 1 ? 0.04f : 0;
                                float dz = achse == 2 ? 0.04f : 0;
                                float x = (float) (punkt.x - cam.x);
                                float y = (float) (punkt.y - cam.y);
                                float z = (float) (punkt.z - cam.z);
                                float nx = achse == 0 ? 1 : 0;
                                float ny = achse == 1 ? 1 : 0;
                                float nz = achse == 2 ? 1 : 0;
                                consumer.addVertex(pose, x - dx, y - dy, z - dz).setColor(farben[i])
                                        .setNormal(pose, nx, ny, nz).setLineWidth(4.0f);
                                consumer.addVertex(pose, x + dx, y + dy, z + dz).setColor(farben[i])
                                        .setNormal(pose, nx, ny, nz).setLineWidth(4.0f);
                            }
                        }
                    });
        }
    }

    /**
     * Zeichnet eine Arsenal-Waffe in der ersten Person im VR-Durchgang: merkt die Messung fuer
     * gemessen() vor, setzt die Armmatrix samt Korrektur und dreht das Modell um den Griff.
     * true = selbst gezeichnet.
     */
    public static boolean zeichnen(FirstPersonHandsAndItemsRenderer renderer, LivingEntity entity, ItemStack item,
            ItemDisplayContext ctx, PoseStack pose, SubmitNodeCollector collector, int licht) {
        // Declining with false lets the normal renderer draw the item.
        if (reentrant) return false;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !ArsenalVr.isGun(item)) return false;
        boolean vrPass = VivecraftBridge.vrRenderPass();
        Vec3 cam = mc.gameRenderer.mainCamera().position();
        Matrix4f m = new Matrix4f(pose.last().pose());
        // This trace fires before the entity and context filters, so it also logs other entities'
        // items.
        if (VivecraftBridge.TRACE && ++alleLog % 40 == 1) {
            B7Physik.LOGGER.info("B7PHYSIK waffe renderItem wer={} ctx={} M.t={} gleich_rechts={} gleich_links={} pass={}",
                    entity == mc.player ? "ich" : entity.getType(), ctx, m.getTranslation(new Vector3f()),
                    item == mc.player.getMainHandItem(), item == mc.player.getOffhandItem(), vrPass);
        }
        if (entity != mc.player) return false;
        if (ctx != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND && ctx != ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            return false;
        }
        if (!vrPass) return false;
        VivecraftBridge.augeMerken(cam);
        Seite seite = zeichenSeite(mc.player, item, m, cam);
        if (seite == null || !seite.aktiv || seite.info == null) return false;
        Haende.Hand hand = seite.hand();
        if (VivecraftBridge.TRACE && ++seite.zeichenLog % 90 == 1) {
            Vector3f t = m.getTranslation(new Vector3f());
            B7Physik.LOGGER.info("B7PHYSIK waffe zeichnen ctx={} M.t={} skala={} cam={} hand={} q={}",
                    ctx, t, String.format("%.3f", m.getScale(new Vector3f()).x), fmt(cam),
                    fmt(hand.tip), seite.qTot);
        }
        // Under an active arm matrix the draw matrix is replaced by ARM · korrektur, and the
        // correction resets to identity whenever the item type changes.
        boolean arm = ARM_AKTIV[seite.main ? 0 : 1];
        if (arm) {
            if (seite.korrItem != item.getItem()) {
                seite.korrektur.identity();
                seite.korrItem = item.getItem();
            }
            m = new Matrix4f(ARM[seite.main ? 0 : 1]).mul(seite.korrektur);
        }
        // messung fuer gemessen() vormerken
        seite.messM.set(m);
        seite.messCam = cam;
        seite.messTip = hand.tip;
        seite.messRot.set(hand.rot);
        seite.messOffen = true;
        // Only one side can have an open measurement at a time.
        R.messOffen = seite == R;
        L.messOffen = seite == L;
        messSeite = seite;
        boolean gedreht = Math.abs(seite.qTot.w) <= 0.99999f && seite.punkteOk;
        // Without an arm matrix or a rotation nothing needs changing, so the default draw runs
        // with the measurement still open.
        if (!arm && !gedreht) return false;
        pose.pushPose();
        try {
            if (arm) {
                pose.last().pose().set(m);
                // The normal matrix is the inverse transpose of the new pose so lighting follows
                // the replaced matrix.
                pose.last().normal().set(new Matrix3f(m).invert().transpose());
            }
            if (gedreht) {
                // zusatzdrehung um den griff, in kamera-koordinaten
                Vector3f pivot = new Vector3f((float) (seite.pivot.x - cam.x),
                        (float) (seite.pivot.y - cam.y), (float) (seite.pivot.z - cam.z));
                Matrix4f dreh = new Matrix4f().translation(pivot).rotate(seite.qTot)
                        .translate(-pivot.x, -pivot.y, -pivot.z);
                // The pose already equals m, and appending m⁻¹·dreh·m gives dreh·m. The grip
                // rotation therefore acts in camera space after the model transform.
                pose.last().mulPose(new Matrix4f(m).invert().mul(dreh).mul(m));
            }
            if (arm) {
                pose.translate(0.5f, 0.5f, 0.5f);
            }
            reentrant = true;
            // Under an arm matrix the context follows the side; otherwise the incoming context is
            // kept.
            FirstPersonItemCompat.renderItem(renderer, entity, item,
                    arm
                            ? seite.main ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                            : ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ctx, pose, collector, licht);
        } finally {
            // Cleared in finally so an exception while drawing cannot leave later draws blocked or
            // the pose stack unbalanced.
            reentrant = false;
            pose.popPose();
        }
        return true;
    }
}
