/*
 * Drives client-side VR reloading for magazine weapons, keeping all state in static fields that
 * the tick and frame methods share. tasten runs each client tick: it checks the hip for drop-in
 * reloads and consumes the reload key, which either racks the slide or ejects. tickNebenhand
 * reacts to off-hand grip press and release edges to grab the slide, pull a magazine from the
 * well, take one from the belt or drop one. frame integrates falling magazines and detects free or
 * guided insertion, and submit draws the results. The server learns each action through
 * Payloads.Magazin bytes.
 */
package de.calsator.physik.client.vr;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.client.VivecraftBridge;
import de.calsator.physik.net.Payloads;
import de.morau.b7arsenal.core.gun.GunState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Util;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * VR-Nachladen: ausgeworfene Magazine fallen mit Schwerkraft und bleiben liegen; ein neues Magazin
 * wird mit der Nebenhand vom Guertel genommen und am Schacht eingesetzt (wahlweise gefuehrt).
 * Der Schlitten wird mit der Nebenhand oder per Nachlade-Taste gezogen.
 * An/aus per {@code PhysikConfig.C_VR_NACHLADEN}, Fuehrung per {@code PhysikConfig.C_VR_MAGAZIN_FUEHREN}.
 */
public final class Magazin {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private Magazin() {}

    /**
     * Belt zone relative to the head in meters: a band centred 0.62 below the head, 0.20 up or
     * down, and 0.10 to 0.48 horizontally from the head; read by imGuertel.
     */
    static final double GURT_UNTER_KOPF = 0.62, GURT_HOEHE = 0.20, GURT_INNEN = 0.10, GURT_AUSSEN = 0.48;
    /**
     * Unguided insertion succeeds when the magazine tip is within 0.07 of the well point and the
     * hand Y axis is within 35 degrees of the well axis.
     */
    static final double EINSETZ_ABSTAND = 0.07, EINSETZ_WINKEL = Math.toRadians(35);
    /**
     * SCHLITTEN_ZONE is the palm radius for grabbing the slide. FUEHR_TIEFE and FUEHR_SEITE gate
     * entry into guided mode; once guided, frame widens them to 0.16 and 0.08.
     */
    static final double SCHLITTEN_ZONE = 0.09, FUEHR_TIEFE = 0.13, FUEHR_SEITE = 0.06;
    /**
     * The angle limit is 40 degrees to enter guidance but 60 degrees to stay guided, so small
     * wobbles near the limit do not toggle the mode.
     */
    static final double FUEHR_WINKEL = Math.toRadians(40), FUEHR_WINKEL_HALTEN = Math.toRadians(60);
    /**
     * SITZ is the guided depth at which the magazine locks in. FUEHR_BLENDE_S is the blend time in
     * seconds. ENTNAHME_R is the palm offset used as a fallback magazine point and as the grab
     * radius in entnehmen.
     */
    static final double SITZ = 0.020, FUEHR_BLENDE_S = 0.06, ENTNAHME_R = 0.06;
    static final double MAG_MITTE = 0.07; // Mitte des Magazins auf der Schachtachse vom Schachtpunkt
    // Einsetzen in Stufen:
    //  1) frei in der Hand
    //  2) gefuehrt im Schacht: Lage wird auf die Schachtachse geblendet, Klickrasten beim Vorschieben
    //  3) einrasten, sobald die Tiefe SITZ erreicht
    static boolean gefuehrt;           // Stufe 2
    /**
     * Stepped each frame toward 1 while guided and toward 0 otherwise; submit uses it to
     * interpolate position and rotation.
     */
    static float fuehrBlend;           // 0 = frei in der Hand .. 1 = gefuehrte Lage
    /**
     * Point on the well axis at the clamped guided depth, recomputed by frame while guided.
     */
    static Vec3 fuehrPos = Vec3.ZERO;  // gefuehrte Weltlage des Magazins
    /**
     * Reused instance that schachtLage overwrites each guided frame; submit slerps the hand
     * rotation toward it.
     */
    static final Quaternionf FUEHR_ROT = new Quaternionf();
    /**
     * Holds floor(depth * 100); for example, depth 0.047 gives 4, and each change of this value
     * produces one small click pulse.
     */
    static int fuehrRaste = -1;        // Tiefe in cm fuer die Klickrasten beim Vorschieben
    static boolean mussRaus;           // entnommenes Mag muss erst RAUS_TIEFE aus dem Schacht, bevor es wieder einrastet
    /**
     * With mussRaus set, the magazine must reach at least this depth before the SITZ check may
     * lock it in again.
     */
    static final double RAUS_TIEFE = 0.05;

    /**
     * While true, grip release drops the magazine and frame tries to insert it.
     */
    static boolean magInHand; // neues Magazin in der Nebenhand
    /**
     * Copy of the gun taken at pickup, used to choose the magazine model for drawing and for the
     * dropped magazine.
     */
    static ItemStack magWaffe = ItemStack.EMPTY;
    /**
     * The slide pull lasts from a grab in tickNebenhand until grip release.
     */
    static boolean ziehen;    // Schlitten wird gezogen
    /**
     * Palm position when the slide was grabbed; frame projects the palm offset from here onto the
     * slide axis.
     */
    static Vec3 zugStart = Vec3.ZERO;
    /**
     * zug is the current pull in meters, clamped by frame to the range 0 to zugMax.
     */
    static double zug, zugMax;
    /**
     * Previous grip and belt-zone states, used to detect press, release and entry edges.
     */
    static boolean gripWas, gurtWas;
    /**
     * System.nanoTime of the last lock-in.
     */
    static long eingesetzt;
    /**
     * Zero means no earlier frame, so the first frame uses dt 0.
     */
    static long lastNanos;
    /**
     * auswerfen caps this list at 6 entries by dropping the oldest, and frame removes entries
     * older than 4 seconds.
     */
    static final List<Fallend> FALLEND = new ArrayList<>();
    /** Diagnose: fallende und liegende Magazine nicht zeichnen. */
    public static volatile boolean TEST_OHNE_FALLMAG;
    public static volatile boolean TEST_OHNE_SICHTBARKEIT;
    public static volatile boolean TEST_ARSENAL_EGO;

    /** Fallendes oder liegendes Magazin. */
    static final class Fallend {
        /**
         * frame integrates pos and vel only until liegt is set.
         */
        Vec3 pos, vel;
        /**
         * Rotation fixed at spawn; a falling magazine does not tumble.
         */
        final Quaternionf rot;
        final ItemStack waffe;
        /**
         * Model-to-meter scale captured at spawn, so drawing does not depend on later calibration.
         */
        final float einheit;
        /**
         * Age in seconds, advanced by dt in both the falling and lying states.
         */
        float t;
        /**
         * Set on the first frame the new position sinks below a collision top; velocity is zeroed
         * at the same time.
         */
        boolean liegt;
        Fallend(Vec3 pos, Vec3 vel, Quaternionf rot, ItemStack waffe, float einheit) {
            this.pos = pos; this.vel = vel; this.rot = rot; this.waffe = waffe; this.einheit = einheit;
        }
    }

    /**
     * If reading the config value throws a RuntimeException, reloading counts as switched on.
     */
    static boolean an() {
        try { return PhysikConfig.C_VR_NACHLADEN.get(); } catch (RuntimeException e) { return true; }
    }
    /**
     * Any LinkageError or RuntimeException while reading the config also defaults guidance to on.
     */
    static boolean fuehren() {
        try { return PhysikConfig.C_VR_MAGAZIN_FUEHREN.get(); } catch (LinkageError | RuntimeException e) { return true; }
    }
    /** Die Nebenhand haelt ein Magazin oder zieht den Schlitten. */
    public static boolean belegt() { return magInHand || ziehen; }

    /** Nachladen an, rechte Waffe aktiv, VR aktiv und Magazinwaffe in der Haupthand. */
    static boolean bereit(@Nullable LocalPlayer p) {
        // Every condition must hold; tickNebenhand and frame do nothing while this is false.
        return p != null && an() && Waffe.ARSENAL && Waffe.R.aktiv && VivecraftBridge.active()
                && ArsenalVr.magazinWaffe(p.getMainHandItem());
    }
    /** Dasselbe fuer die Waffe in der Nebenhand (nur mit aktiver Nebenwaffe). */
    static boolean bereitLinks(@Nullable LocalPlayer p) {
        // Unlike bereit, this does not check VivecraftBridge.active() or Waffe.R.aktiv.
        return p != null && an() && Waffe.ARSENAL && NebenWaffe.aktiv(p)
                && ArsenalVr.magazinWaffe(p.getOffhandItem());
    }
    /** Meter pro Modelleinheit je Waffe; letzter brauchbarer Messwert, sonst 0.006. */
    static float einheit(ItemStack st) {
        // The side is chosen by identity with the current off-hand stack; any other stack uses the
        // right side's calibration.
        LocalPlayer player = Minecraft.getInstance().player;
        Waffe.Seite s = player != null && st == player.getOffhandItem() ? Waffe.L : Waffe.R;
        // The measured value is trusted only when the side's points are valid, were calibrated for
        // this same item, and have a positive model distance.
        if (s.punkteOk && s.kalItem == st.getItem() && s.modellAbstand > 0) {
            // World pivot-to-muzzle distance divided by model distance; for example, 0.30 m over
            // 50 model units gives 0.006.
            float e = (float) (s.pivot.distanceTo(s.muendung) / s.modellAbstand);
            // Values outside 0.002 to 0.02 are ignored, and accepted ones are cached per item for
            // frames without a valid measurement.
            if (e >= 0.002f && e <= 0.02f) { EINHEIT.put(st.getItem(), e); return e; }
        }
        // Falls back to the last accepted value for the item, then to 0.006.
        Float v = EINHEIT.get(st.getItem());
        return v != null ? v : 0.006f;
    }
    /**
     * Keyed by Item; at most one entry per item ever measured.
     */
    private static final Map<Object, Float> EINHEIT = new HashMap<>();

    // Aktionen fuer Payloads.Magazin; 0x10 markiert die Waffe in der Nebenhand.
    static final byte AUSWERFEN = 0, EINSETZEN = 1, SCHLITTEN = 2;
    /**
     * Index 0 is the right hand and 1 the left; this stores the millisecond time of the last hip
     * insert sent for each hand.
     */
    private static final long[] HUEFTE_MS = new long[2];
    /**
     * Keeps the "no rounds" pulse from repeating each tick; it is cleared when the gun leaves the
     * pistol-with-magazine-out state.
     */
    private static final boolean[] HUEFTE_LEER = new boolean[2];

    /** Pistole mit ausgeworfenem Magazin an die Huefte gefuehrt: neues Magazin einsetzen lassen. */
    static void huefte(LocalPlayer p) {
        // This check does not depend on bereit, so it also runs for the left hand when the right
        // weapon is inactive.
        if (!an() || !Waffe.ARSENAL || !VivecraftBridge.active()) return;
        long now = Util.getMillis();
        for (int i = 0; i < 2; i++) {
            boolean right = i == 0;
            Waffe.Seite s = right ? Waffe.R : Waffe.L;
            // The left hand takes part only while an off-hand weapon is active.
            if (!(right || NebenWaffe.aktiv(p))) continue;
            ItemStack gun = s.stack(p);
            // Applies only to a pistol with its magazine ejected; other states reset the empty
            // flag so the pulse can fire again later.
            if (!ArsenalVr.pistole(gun) || !ArsenalVr.magazinWaffe(gun)
                    || !ArsenalVr.magRaus(gun)) { HUEFTE_LEER[i] = false; continue; }
            // rechte Seite nicht, solange ein Magazin in der Nebenhand ist
            if (right && magInHand) continue;
            Haende.Hand hand = s.hand();
            // Without valid hand tracking there is no point to test against the hip.
            if (!hand.valid) continue;
            // Uses the measured magazine-well point if available; otherwise it uses the point
            // ENTNAHME_R below the palm along the hand's -Y axis.
            Vec3 ziel = s.punkt(s.relMag);
            if (ziel == null) {
                Vector3f li = hand.rot.transform(new Vector3f(0, (float) -ENTNAHME_R, 0));
                ziel = hand.palm.add(li.x, li.y, li.z);
            }
            if (!anHuefte(p, ziel)) continue;
            // A 700 ms lockout; for example, a second hip touch 400 ms after a send is ignored.
            if (now - HUEFTE_MS[i] < 700) continue; // Sperre gegen Wiederholung
            // With no rounds available, nothing is sent and only one weak pulse is given.
            if (ArsenalVr.patronen(p, gun) <= 0) {
                if (!HUEFTE_LEER[i]) VivecraftBridge.pulse(right, 0.01f, 0.12f); // "nichts da"
                HUEFTE_LEER[i] = true;
                continue;
            }
            // The time is stamped before sending, so the lockout also covers this attempt.
            HUEFTE_MS[i] = now;
            // The left hand sends EINSETZEN with 0x10 set, which is 0x11.
            ClientPacketDistributor.sendToServer(new Payloads.Magazin(
                    (byte) (EINSETZEN | (right ? 0 : 0x10))));
            // Haptik an der Hand mit der Waffe
            VivecraftBridge.pulse(right, 0.04f, 0.6f);
            if (VivecraftBridge.TRACE) B7Physik.LOGGER.info("B7PHYSIK magazin huefte {} {} schacht={}",
                    right ? "rechts" : "links", gun.getItem(), Waffe.fmt(ziel));
        }
    }

    /** Nachlade-Taste von B7 Arsenal, einmalig gesucht. */
    private static net.minecraft.client.@Nullable KeyMapping RELOAD;
    /**
     * Set on the first call even if no key matched, so a key that is missing then stays null for
     * later calls.
     */
    private static boolean reloadGesucht;
    static net.minecraft.client.@Nullable KeyMapping reloadTaste(Minecraft mc) {
        if (!reloadGesucht) {
            reloadGesucht = true;
            // Scans every mapping; if several share the name, the last one wins.
            for (var b : mc.options.keyMappings)
                if ("key.b7_arsenal.reload".equals(b.getName())) RELOAD = b;
        }
        return RELOAD;
    }

    /** Client-Tick: Huefte pruefen und Nachlade-Taste auswerten (Schlitten ziehen oder auswerfen). */
    public static void tasten() {
        // Runs huefte before the key check, so hip insertion works even while the reload key is
        // unbound or unused.
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null) return;
        huefte(p);
        boolean rOk = bereit(p), lOk = bereitLinks(p);
        // Leaves early if neither side is ready, or if the right weapon is active but not ready; a
        // left-only reload is possible only while the right weapon is inactive.
        if ((!rOk && !lOk) || (!rOk && Waffe.R.aktiv)) return;
        net.minecraft.client.KeyMapping rk = reloadTaste(mc);
        // Without the reload key only the hip check above takes effect.
        if (rk == null) return;
        boolean reload = false;
        while (rk.consumeClick()) reload = true; // alle aufgelaufenen Klicks verbrauchen
        if (!reload) return;
        // A side with a magazine and an empty chamber racks the slide instead of ejecting.
        boolean rZug = rOk && schlittenFang(p.getMainHandItem());
        boolean lZug = lOk && schlittenFang(p.getOffhandItem());
        // If either side racks, neither side ejects during this key press.
        if (rZug || lZug) {
            if (rZug) {
                ClientPacketDistributor.sendToServer(new Payloads.Magazin(SCHLITTEN));
                VivecraftBridge.pulse(true, 0.04f, 0.8f);
            }
            if (lZug) {
                ClientPacketDistributor.sendToServer(new Payloads.Magazin((byte) (SCHLITTEN | 0x10)));
                VivecraftBridge.pulse(false, 0.04f, 0.8f);
            }
            return;
        }
        // Each ready side with a magazine inserted ejects; auswerfen skips a side whose magazine
        // is already out.
        if (rOk) auswerfen(p, Waffe.R);
        if (lOk) auswerfen(p, Waffe.L);
    }

    /** Magazin drin, Patronen da, Kammer leer, Waffe mit Verschluss: Schlitten ziehen statt auswerfen. */
    static boolean schlittenFang(ItemStack gun) {
        // Reads the gun state once and decides from magazine presence, ammo count, chamber state
        // and whether the gun has a slide lock.
        GunState zust = ArsenalVr.zustand(gun);
        return !ArsenalVr.magRaus(gun) && zust.ammo() > 0
                && !zust.chambered() && ArsenalVr.mitLager(gun);
    }

    /** Magazin beim Server auswerfen, lokal als fallendes Magazin anlegen und Haptik geben. */
    static void auswerfen(LocalPlayer p, Waffe.Seite s) {
        // Returns before sending anything if the magazine is already out, so repeated presses do
        // not send duplicate ejects.
        ItemStack gun = s.stack(p);
        if (ArsenalVr.magRaus(gun)) return;
        // The eject request is sent first; the falling model below is only a local visual.
        ClientPacketDistributor.sendToServer(new Payloads.Magazin(
                (byte) (AUSWERFEN | (s.main ? 0 : 0x10))));
        VivecraftBridge.pulse(s.main, 0.02f, 0.3f);
        Haende.Hand h = s.hand();
        // Without measured points the drop falls straight down; with both points it moves from the
        // upper point toward the well, which is down the magazine axis.
        Vec3 pos = s.punkt(s.relMag);
        Vec3 richtung = new Vec3(0, -1, 0); // ohne Messpunkte senkrecht nach unten
        if (pos != null) richtung = s.punkt(s.relMagOben) instanceof Vec3 oben
                ? pos.subtract(oben).normalize() : richtung;
        else if (h.valid) {
            Vector3f li = h.rot.transform(new Vector3f(0, (float) -ENTNAHME_R, 0));
            pos = h.palm.add(li.x, li.y, li.z);
        }
        // With no position at all, no falling magazine is spawned, though the packet was already
        // sent.
        if (pos != null) {
            // Initial speed is 0.6 along the chosen direction. The gun copy and scale are frozen
            // at this moment.
            FALLEND.add(new Fallend(pos, richtung.scale(0.6), new Quaternionf(h.rot), gun.copy(), einheit(gun)));
            // Keeps at most 6 magazines by removing the oldest.
            if (FALLEND.size() > 6) FALLEND.remove(0);
        }
        if (VivecraftBridge.TRACE) B7Physik.LOGGER.info("B7PHYSIK magazin auswerfen (vr) {} {}",
                s.main ? "rechts" : "links", gun.getItem());
    }

    /** Client-Tick der Nebenhand (Grip): Magazin nehmen oder fallen lassen, Schlitten ziehen. */
    public static void tickNebenhand(LocalPlayer p, boolean grip) {
        // druck is true only on the tick the grip goes down, and los only on the tick it comes up.
        boolean druck = grip && !gripWas, los = !grip && gripWas;
        gripWas = grip;
        // When not ready, a held magazine or slide pull is dropped silently, without spawning a
        // falling magazine.
        if (!bereit(p)) {
            if (magInHand || ziehen) { magInHand = false; ziehen = false; zug = 0; }
            return;
        }
        // false selects the off hand.
        Haende.Hand h = Haende.get(false);
        if (magInHand) {
            // Releasing the grip drops the held magazine from its tip with the hand's velocity and
            // clears guidance.
            if (los) {
                magInHand = false; gefuehrt = false; mussRaus = false;
                FALLEND.add(new Fallend(magSpitze(h), h.vel, new Quaternionf(h.rot), magWaffe, einheit(magWaffe)));
            }
            return;
        }
        if (ziehen) {
            if (los) {
                // ab 60 % des Auszugs zaehlt der Zug als Durchladen
                if (zug >= 0.6 * zugMax) {
                    ClientPacketDistributor.sendToServer(new Payloads.Magazin(SCHLITTEN));
                    VivecraftBridge.pulse(true, 0.04f, 0.8f);
                    VivecraftBridge.pulse(false, 0.03f, 0.5f);
                    if (VivecraftBridge.TRACE) B7Physik.LOGGER.info("B7PHYSIK magazin schlitten gezogen {} m",
                            String.format("%.3f", zug));
                }
                // A short pull ends without any packet.
                ziehen = false; zug = 0;
            }
            return;
        }
        // nichts in der Hand: Schlitten greifen, Magazin entnehmen oder frisches Mag vom Guertel
        if (!h.valid || !p.getOffhandItem().isEmpty()) return; // Nebenhand muss leer sein
        ItemStack gun = p.getMainHandItem();
        boolean inZone = imGuertel(h.palm);
        // Pulses once when the palm enters the belt zone, but not on the same tick as a press.
        if (inZone && !gurtWas && !druck) VivecraftBridge.pulse(false, 0.015f, 0.18f);
        gurtWas = inZone;
        // Everything after this line acts only on the press edge.
        if (!druck) return;
        // Priority order: slide grab first, then pulling a magazine from the well, then taking one
        // from the belt.
        Vec3 zieher = Waffe.R.punkt(Waffe.R.relSchlitten);
        if (zieher != null && ArsenalVr.mitLager(gun)
                && h.palm.distanceTo(zieher) < SCHLITTEN_ZONE) {
            ziehen = true; zugStart = h.palm; zug = 0;
            // Pistols travel 0.035 and other guns 0.07; frame clamps the pull to this value, and
            // schlittenZurueck draws it.
            zugMax = ArsenalVr.pistole(gun) ? 0.035 : 0.07;
            VivecraftBridge.pulse(false, 0.02f, 0.35f);
            if (VivecraftBridge.TRACE) B7Physik.LOGGER.info("B7PHYSIK magazin schlitten gegriffen");
        } else if (!entnehmen(p, gun, h) && inZone) {
            // A belt magazine is only handed out while rounds are available.
            if (ArsenalVr.patronen(p, gun) > 0) {
                magInHand = true; magWaffe = gun.copy();
                VivecraftBridge.pulse(false, 0.03f, 0.45f);
                if (VivecraftBridge.TRACE) B7Physik.LOGGER.info("B7PHYSIK magazin vom guertel {}", gun.getItem());
            } else {
                VivecraftBridge.pulse(false, 0.01f, 0.12f); // keine Patronen
            }
        }
    }

    /** Nebenhand am Magazin einer gefuehrten Nicht-Pistole: Magazin herausnehmen. */
    static boolean entnehmen(LocalPlayer p, ItemStack gun, Haende.Hand h) {
        // Applies only with guidance on, to non-pistol magazine weapons whose magazine is still
        // inserted.
        if (!fuehren() || ArsenalVr.pistole(gun) || !ArsenalVr.magazinWaffe(gun) || ArsenalVr.magRaus(gun)) return false;
        Vec3 schacht = Waffe.R.punkt(Waffe.R.relMag), vorn = Waffe.R.punkt(Waffe.R.relMagOben);
        if (schacht == null || vorn == null) return false;
        // The magazine centre lies MAG_MITTE from the well point, on the side away from the upper
        // point.
        Vec3 mitte = schacht.subtract(vorn.subtract(schacht).normalize().scale(MAG_MITTE));
        double da = h.palm.distanceTo(mitte);
        if (da > ENTNAHME_R) return false;
        // liegt die Hand naeher am vorderen Griffpunkt, wird nicht entnommen
        if (Waffe.R.punkteOk && Waffe.R.vorn != null
                && h.palm.distanceTo(Waffe.R.vorn) < da) return false;
        // Sends a right-weapon eject without the 0x10 flag; the magazine then stays in the hand
        // instead of falling.
        ClientPacketDistributor.sendToServer(new Payloads.Magazin(AUSWERFEN));
        magInHand = true; magWaffe = gun.copy();
        // mussRaus keeps the magazine from locking straight back in until it has been pulled out
        // to RAUS_TIEFE.
        gefuehrt = false; fuehrBlend = 0; mussRaus = true; // erst aus dem Schacht ziehen
        VivecraftBridge.pulse(false, 0.04f, 0.5f);
        VivecraftBridge.pulse(true, 0.02f, 0.25f);
        if (VivecraftBridge.TRACE) B7Physik.LOGGER.info("B7PHYSIK magazin entnommen (hand) abstand={} {}",
                String.format(java.util.Locale.ROOT, "%.3f", da), gun.getItem());
        return true;
    }

    /** Rotation fuer das gefuehrte Magazin: Y entlang der Schachtachse, Z aus der Laufrichtung
     *  (Schlitten, sonst Griff zur Muendung) senkrecht dazu. */
    static boolean schachtLage(Vec3 achse, Quaternionf aus) {
        // sz is the direction from the front to the rear slide point, when both points are
        // distinct.
        Vec3 sz = null, hin = Waffe.R.punkt(Waffe.R.relSchlitten), zurueck = Waffe.R.punkt(Waffe.R.relSchlittenHinten);
        if (hin != null && zurueck != null && hin.distanceToSqr(zurueck) > 1e-8) sz = zurueck.subtract(hin).normalize();
        if (sz == null) { // Schlitten nicht messbar: Richtung von der Muendung zum Griff
            Vec3 griffKnauf = Waffe.R.punkt(Waffe.R.relGriff), mu = Waffe.R.punkt(Waffe.R.relMuendung);
            if (griffKnauf == null || mu == null || griffKnauf.distanceToSqr(mu) < 1e-8) return false;
            sz = griffKnauf.subtract(mu).normalize();
        }
        // Removes the component of sz along the well axis, leaving a direction perpendicular to
        // the axis.
        Vec3 r = sz.subtract(achse.scale(sz.dot(achse)));
        // Fails when the slide direction is nearly parallel to the well axis, because no
        // perpendicular can then be derived.
        if (r.lengthSqr() < 1e-6) return false;
        r = r.normalize();
        // up = achse cross r completes an orthonormal basis with the axis and r.
        Vec3 up = achse.cross(r);
        // JOML fills this constructor column by column, so local X, Y and Z map to up, achse and
        // r; the magazine's Y therefore runs along the well.
        aus.setFromNormalized(new Matrix3f(
                (float) up.x, (float) up.y, (float) up.z,
                (float) achse.x, (float) achse.y, (float) achse.z,
                (float) r.x, (float) r.y, (float) r.z));
        return true;
    }

    /** Liegt der Weltpunkt an der Huefte (relativ zum Kopf)? */
    static boolean anHuefte(LocalPlayer p, Vec3 pos) {
        // Without a head position nothing counts as being at the hip.
        Vec3 head = VivecraftBridge.head();
        if (head == null) return false;
        // Accepts points between 0.55 and 1.0 below the head.
        double hoehe = pos.y - head.y;
        if (hoehe > -0.55 || hoehe < -1.0) return false;
        double dx = pos.x - head.x, dz = pos.z - head.z, seit = Math.hypot(dx, dz);
        // Accepts horizontal distances of 0.10 to 0.45 from the head.
        if (seit < 0.10 || seit > 0.45) return false;
        double rad = Math.toRadians(p.getYRot());
        // (-sin yaw, cos yaw) is the player's horizontal facing, so this limits how far in front
        // of the head the point may be.
        return dx * -Math.sin(rad) + dz * Math.cos(rad) < 0.18; // nicht zu weit vorn
    }

    /**
     * For example, with the head at y 1.70 the belt band spans y 0.88 to 1.28, and the point must
     * also be 0.10 to 0.48 out horizontally.
     */
    static boolean imGuertel(Vec3 pos) {
        Vec3 head = VivecraftBridge.head();
        if (head == null) return false;
        double dy = pos.y - (head.y - GURT_UNTER_KOPF);
        double seit = Math.hypot(pos.x - head.x, pos.z - head.z);
        return Math.abs(dy) <= GURT_HOEHE && seit >= GURT_INNEN && seit <= GURT_AUSSEN;
    }

    /** Spitze des neuen Magazins: 6 cm entlang der Hand-Y-Achse ueber der Handflaeche. */
    static Vec3 magSpitze(Haende.Hand h) {
        // Every held-magazine position is derived from this tip: insertion checks, drawing and the
        // drop point.
        Vector3f li = h.rot.transform(new Vector3f(0, 0.06f, 0));
        return h.palm.add(li.x, li.y, li.z);
    }

    /**
     * The parameter gefuehrt shadows the field, so the field is reset through the class name; the
     * other parameters feed only the trace log.
     */
    static void einrasten(long now, double tiefe, double winkelRad, boolean gefuehrt) {
        magInHand = false; mussRaus = false;
        Magazin.gefuehrt = false; fuehrBlend = 0;
        eingesetzt = now;
        // Always sends EINSETZEN without 0x10, which addresses the right weapon.
        ClientPacketDistributor.sendToServer(new Payloads.Magazin(EINSETZEN));
        VivecraftBridge.pulse(true, 0.04f, 0.6f);
        VivecraftBridge.pulse(false, 0.04f, 0.6f);
        if (VivecraftBridge.TRACE) B7Physik.LOGGER.info(
                "B7PHYSIK magazin eingesetzt abstand={} winkel={}{}",
                String.format("%.3f", tiefe), String.format("%.0f", Math.toDegrees(winkelRad)),
                gefuehrt ? " (gefuehrt)" : "");
    }

    /** Frame-Tick: Fall-Physik, Einsetz-Erkennung, Schlitten-Auszug, Blende. */
    public static void frame() {
        long now = System.nanoTime();
        // Clamps dt to 0.05 s, so a long stall cannot push a magazine through the floor in one
        // step.
        float dt = lastNanos == 0 ? 0 : Math.min(0.05f, (now - lastNanos) / 1_000_000_000f);
        lastNanos = now;
        Minecraft mc = Minecraft.getInstance();
        var it = FALLEND.iterator();
        while (it.hasNext()) {
            Fallend f = it.next();
            f.t += dt;
            if (!f.liegt) {
                // Simple Euler steps with gravity 9.8 and no air drag.
                f.vel = f.vel.add(0, -9.8 * dt, 0);
                Vec3 neu = f.pos.add(f.vel.scale(dt));
                if (mc.level != null) {
                    // Tests only the block containing the new position and snaps to the top of its
                    // collision shape, so side hits on walls are not detected.
                    BlockPos b = BlockPos.containing(neu);
                    var form = mc.level.getBlockState(b).getCollisionShape(mc.level, b);
                    if (!form.isEmpty()) {
                        double top = b.getY() + form.max(Direction.Axis.Y);
                        if (neu.y < top) { neu = new Vec3(neu.x, top + 0.005, neu.z); f.vel = Vec3.ZERO; f.liegt = true; }
                    }
                }
                f.pos = neu;
            }
            // Removes the magazine after 4 seconds of age, whether it is still falling or lying.
            if (f.t > 4.0f) it.remove();
        }
        // Falling magazines keep updating even when reloading is not ready.
        if (!bereit(mc.player)) return;
        Haende.Hand h = Haende.get(false);
        boolean imFuehrung = false;
        if (magInHand && h.valid) {
            Vec3 schacht = Waffe.R.punkt(Waffe.R.relMag), vorn = Waffe.R.punkt(Waffe.R.relMagOben);
            if (schacht != null && vorn != null) {
                Vec3 spitze = magSpitze(h);
                Vec3 achse = vorn.subtract(schacht).normalize(); // vom Schachtpunkt nach oben
                Vector3f up = h.rot.transform(new Vector3f(0, 1, 0)); // Hand-Y = Magazinachse
                // The dot product is clamped before acos so rounding above 1 cannot produce NaN.
                double rad = Math.acos(Math.max(-1, Math.min(1, achse.x * up.x + achse.y * up.y + achse.z * up.z)));
                if (!fuehren()) {
                    // ohne Fuehrung: Spitze nah genug am Schacht und Winkel klein genug
                    if (spitze.distanceTo(schacht) <= EINSETZ_ABSTAND && rad <= EINSETZ_WINKEL)
                        einrasten(now, spitze.distanceTo(schacht), rad, false);
                } else {
                    Vec3 rel = spitze.subtract(schacht);
                    // Depth is positive while the tip is still outside, below the well point; for
                    // example, a tip 0.05 below along the axis gives rel·achse = -0.05 and tiefe
                    // 0.05.
                    double tiefe = -rel.dot(achse); // Abstand entlang der Schachtachse, 0 am Schachtpunkt
                    // Adding achse*tiefe cancels the axial part of rel, leaving the sideways
                    // offset from the axis.
                    double seitlich = rel.add(achse.scale(tiefe)).length();
                    double tor = gefuehrt ? 0.16 : FUEHR_TIEFE; // Hysterese
                    double winkelGrenze = gefuehrt ? FUEHR_WINKEL_HALTEN : FUEHR_WINKEL;
                    // Before guidance starts, the tip may be at most 0.03 past the well point, so
                    // pushing in from the side cannot start guidance.
                    boolean imSchacht = tiefe <= tor && (gefuehrt || tiefe >= -0.03)
                            && seitlich <= (gefuehrt ? 0.08 : FUEHR_SEITE)
                            && rad <= winkelGrenze;
                    // Guidance also needs a valid well-aligned rotation; if schachtLage fails,
                    // this frame counts as outside the well.
                    if (imSchacht && schachtLage(achse, FUEHR_ROT)) {
                        // Negative depths are clamped, so the guided magazine is never drawn past
                        // the well point.
                        fuehrPos = schacht.subtract(achse.scale(Math.max(0, tiefe)));
                        imFuehrung = true;
                        if (!gefuehrt) {
                            gefuehrt = true;
                            fuehrRaste = (int) Math.floor(Math.max(0, tiefe) * 100);
                            VivecraftBridge.pulse(false, 0.02f, 0.3f);
                            if (VivecraftBridge.TRACE) B7Physik.LOGGER.info(
                                    "B7PHYSIK magazin gefuehrt an tiefe={} seite={} winkel={}",
                                    String.format(java.util.Locale.ROOT, "%.3f", tiefe),
                                    String.format(java.util.Locale.ROOT, "%.3f", seitlich),
                                    String.format(java.util.Locale.ROOT, "%.0f", Math.toDegrees(rad)));
                        } else {
                            int raste = (int) Math.floor(Math.max(0, tiefe) * 100);
                            if (raste != fuehrRaste) { fuehrRaste = raste; // Klickrasten im Vorschieben
                                VivecraftBridge.pulse(false, 0.008f, 0.12f); }
                        }
                        if (mussRaus && tiefe >= RAUS_TIEFE) { // weit genug herausgezogen: darf wieder einrasten
                            mussRaus = false;
                            if (VivecraftBridge.TRACE) B7Physik.LOGGER.info(
                                    "B7PHYSIK magazin aus dem schacht gezogen tiefe={}",
                                    String.format(java.util.Locale.ROOT, "%.3f", tiefe));
                        }
                        // Locks in at a depth of 0.02 or less, but only once any required pull-out
                        // has been done.
                        if (tiefe <= SITZ && !mussRaus) einrasten(now, tiefe, rad, true);
                    } else if (gefuehrt || mussRaus) {
                        gefuehrt = false; mussRaus = false;
                        if (VivecraftBridge.TRACE) B7Physik.LOGGER.info(
                                "B7PHYSIK magazin gefuehrt aus tiefe={} seite={} winkel={}",
                                String.format(java.util.Locale.ROOT, "%.3f", tiefe),
                                String.format(java.util.Locale.ROOT, "%.3f", seitlich),
                                String.format(java.util.Locale.ROOT, "%.0f", Math.toDegrees(rad)));
                    }
                }
            }
        }
        // Guidance ends on any frame without a valid in-well pose, including frames where the hand
        // or points are missing.
        if (!imFuehrung) gefuehrt = false;
        float ziel = gefuehrt && magInHand ? 1 : 0;
        // For example, dt 0.011 gives a step of about 0.18, so a full blend takes about 6 frames;
        // dt 0 jumps straight to the target.
        float schritt = dt <= 0 ? 1 : (float) (dt / FUEHR_BLENDE_S); // Blende ueber FUEHR_BLENDE_S Sekunden
        fuehrBlend = fuehrBlend < ziel ? Math.min(ziel, fuehrBlend + schritt)
                : Math.max(ziel, fuehrBlend - schritt);
        if (ziehen && h.valid) {
            Vec3 zRef = Waffe.R.punkt(Waffe.R.relSchlitten), zAchse = Waffe.R.punkt(Waffe.R.relSchlittenHinten);
            if (zRef != null && zAchse != null) {
                Vec3 achse = zAchse.subtract(zRef).normalize();
                // Projects the palm movement since the grab onto the slide's rear direction and
                // clamps it to 0..zugMax, so pushing forward reads as 0.
                double auszug = Math.max(0, Math.min(zugMax, h.palm.subtract(zugStart).dot(achse)));
                // Pulses only when the pull grows by more than 0.006 since the last frame.
                if (auszug > zug + 0.006) VivecraftBridge.pulse(false, 0.01f, 0.15f); // Haptik beim Ziehen
                zug = auszug;
            }
        }
    }

    /** Schlitten-Ruecklauf in Modelleinheiten: beim Ziehen der Zug, sonst offen bei leerer Kammer,
     *  solange die Waffe leer ist oder das Magazin drin steckt. */
    static float schlittenZurueck(ItemStack stack, float einheitEff) {
        // Guns without a slide lock never show slide travel.
        if (!ArsenalVr.mitLager(stack)) return 0;
        float e = einheit(stack);
        if (e <= 0) return 0;
        LocalPlayer p = Minecraft.getInstance().player;
        // While the right hand's gun is being racked, the live pull is converted from meters to
        // model units.
        if (ziehen && p != null && stack == p.getMainHandItem()) return (float) (zug / e);
        GunState zust = ArsenalVr.zustand(stack);
        // Shows the slide held open when the chamber is empty and the gun is either out of ammo or
        // still has its magazine inserted.
        if (!zust.chambered() && (zust.ammo() == 0 || !ArsenalVr.magRaus(stack))) {
            // For example, a pistol at scale 0.006 is held 0.028 / 0.006 ≈ 4.7 model units back.
            return (float) ((ArsenalVr.pistole(stack) ? 0.028 : 0.05) / e);
        }
        return 0;
    }

    /** Frame-Eintrag: fallende Magazine und das Magazin in der Hand zeichnen. */
    public static void submit(de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent ev) {
        // Nothing is drawn if no magazine is held and none is falling.
        if (!magInHand && FALLEND.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // Positions are drawn relative to the camera.
        Vec3 cam = ev.getLevelRenderState().cameraRenderState.pos;
        PoseStack ps = ev.getPoseStack();
        if (magInHand) {
            Haende.Hand h = Haende.get(false);
            if (h.valid) {
                if (fuehrBlend > 0) {
                    Vec3 spitze = magSpitze(h); // zwischen Hand- und Schachtlage blenden
                    // Position is linearly interpolated from the hand tip toward fuehrPos, and
                    // rotation slerps from the hand toward FUEHR_ROT, both by fuehrBlend.
                    zeichne(ps, ev, cam, spitze.add(fuehrPos.subtract(spitze).scale(fuehrBlend)),
                            new Quaternionf(h.rot).slerp(FUEHR_ROT, fuehrBlend), magWaffe, einheit(magWaffe), mc);
                } else {
                    zeichne(ps, ev, cam, magSpitze(h), h.rot, magWaffe, einheit(magWaffe), mc);
                }
            }
        }
        // TEST_OHNE_FALLMAG hides only falling and lying magazines, not the one in hand.
        if (!TEST_OHNE_FALLMAG) for (Fallend f : FALLEND)
            zeichne(ps, ev, cam, f.pos, f.rot, f.waffe, f.einheit, mc);
    }

    /**
     * Counts calls so that tracing logs only every 30th draw.
     */
    private static int zeichneLog;

    private static void zeichne(PoseStack ps, de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent ev,
                                Vec3 cam, Vec3 at, Quaternionf rot, ItemStack st, float einheit, Minecraft mc) {
        if (VivecraftBridge.TRACE && ++zeichneLog % 30 == 1)
            B7Physik.LOGGER.info("B7PHYSIK magazin lage at={} cam={} einheit={}",
                    Waffe.fmt(at), Waffe.fmt(cam), einheit);
        ps.pushPose();
        // Order matters: translate to the camera-relative spot, rotate, then scale model units to
        // meters.
        ps.translate(at.x - cam.x, at.y - cam.y, at.z - cam.z);
        ps.rotate(rot);
        ps.scale(einheit, einheit, einheit);
        // Samples the light at the block containing the magazine.
        int licht = net.minecraft.util.LightCoordsUtil.getLightCoords(mc.level, BlockPos.containing(at));
        try { ArsenalVr.magazinZeichnen(st, ps, ev.getSubmitNodeCollector(), licht); }
        catch (LinkageError | RuntimeException e) { /* Zeichenfehler nicht weiterwerfen */ }
        ps.popPose();
    }
}
