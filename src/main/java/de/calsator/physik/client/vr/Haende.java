/*
 * Each frame this reads both VR controller poses and keeps a short timestamped history per hand,
 * from which it derives linear and angular speed. While something heavy is held, the visible tip
 * trails the real one on a critically damped spring. The visible hand's boxes are then swept axis
 * by axis against block collision shapes, so the hand stops at walls. frame() must run before
 * anything reads the Hand fields: lage fills soll and rotSicht for both hands, then kollision
 * moves sicht and fertig derives tip, palm, reach and druck from it. The static scratch objects
 * are reused on every call, so calls must not overlap.
 */
package de.calsator.physik.client.vr;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.PhysikConfig;
import de.calsator.physik.client.VivecraftBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * VR-Hände je Bild: Controllerlage aus Vivecraft, Bewegungsverlauf (Tempo, Drehtempo, Wurfspitze),
 * Gewicht gehaltener Dinge ({@code C_VR_GEWICHT}) und Kollision der sichtbaren Hand mit Blöcken
 * ({@code C_VR_HAND_KOLLISION}). Die sichtbare Hand ({@code tip}, {@code palm}) bleibt an Wänden
 * liegen, der echte Controller wird als Geisterhand gezeichnet.
 */
public final class Haende {

    private Haende() {}

    /** Handfläche: so weit hinter der Controllerspitze, entlang der Hand-z-Achse (vorn = −z). */
    static final float PALM_Z = 0.07f;
    /** Greifpunkte reichen höchstens so weit von der sichtbaren Hand zum echten Controller. */
    static final double REICH = 0.04;
    /** Halbe Kantenlänge der Kollisionskästen an Handfläche und Spitze. */
    static final double HALB_PALM = 0.04, HALB_TIP = 0.025;
    /** Weiter als das zwischen zwei Bildern: Sprung (Teleport), die Hand wird neu gesetzt. */
    static final double SPRUNG = 1.5;
    /** Federkonstante des Gewichts: ω = GEWICHT_OMEGA / √(Masse·Gewicht) in rad/s. */
    static final double GEWICHT_OMEGA = 50;
    /** Bis zu dieser Masse (kg, mal Gewichtsfaktor) folgt ein Ding der Hand sofort: Stein, Eimer, Karton. */
    static final double LEICHT = 2.0;
    /** Größter Nachlauf eines schweren Dings hinter der Hand. */
    static final double FOLGE_MAX = 0.30;
    /** Zeitfenster der Wurfspitze und kürzeste Teilstrecke darin. */
    static final long SPITZE_NS = 100_000_000L, SPITZE_STUECK_NS = 20_000_000L;

    /** Zustand einer Hand, alle Punkte in Weltkoordinaten. */
    public static final class Hand {
        /**
         * Picks the slot: true is index 0 in H, and that index is also used for OHNE_KOLLISION and
         * the Gehalten hand numbers.
         */
        public final boolean main;
        /** Hand in diesem Bild erfasst. */
        public boolean valid;
        /** Sichtbare Handspitze (Controllerpunkt) und Handfläche: nach Gewicht und Kollision. */
        public Vec3 tip = Vec3.ZERO;
        public Vec3 palm = Vec3.ZERO;
        /** Greifpunkte: die sichtbare Hand, höchstens {@link #REICH} weiter zum echten Controller. */
        public Vec3 reach = Vec3.ZERO;
        public Vec3 reachTip = Vec3.ZERO;
        /** Zeigerichtung des echten Controllers. */
        public Vec3 dir = new Vec3(0, 0, -1);
        /** Drehung des echten Controllers. */
        public final Quaternionf rot = new Quaternionf();
        /** Sichtbare Drehung: mit schwerem Ding in der Hand träge hinter {@link #rot}. */
        public final Quaternionf rotSicht = new Quaternionf();
        /** Tempo der echten Handfläche in Blöcken pro Sekunde, über etwa 45 ms. */
        public Vec3 vel = Vec3.ZERO;
        /** Drehtempo in rad/s (Weltachse, Länge = Winkelgeschwindigkeit). */
        public Vec3 spin = Vec3.ZERO;
        /** Wie weit der echte Controller hinter der sichtbaren Hand in einem Hindernis steckt (m). */
        public double druck;

        // echte Lage
        Vec3 echtTip = Vec3.ZERO;
        /**
         * Real palm: PALM_Z along the real rotation's +z, which is behind the real tip because
         * forward is −z.
         */
        Vec3 echtPalm = Vec3.ZERO;
        // Gewicht: Feder der Spitze
        Vec3 folge = Vec3.ZERO;
        /**
         * Velocity of the spring point. While the hand is light, this is reset to the palm
         * velocity, so a spring that starts later begins at the hand's current speed.
         */
        Vec3 folgeV = Vec3.ZERO;
        // Kollision: zuletzt sichtbare Spitze
        Vec3 sicht = Vec3.ZERO;
        /**
         * False after aus(). The next collision pass then places the hand directly at its target
         * instead of sweeping from a stale position.
         */
        boolean sichtOk;
        /**
         * Target tip before collision; it is always copied from folge at the end of lage.
         */
        Vec3 soll = Vec3.ZERO;
        /** Ringpuffer der echten Handfläche und Drehung mit Zeitstempeln. */
        final Vec3[] pos = new Vec3[16];
        /**
         * The head index wraps with a mask of length−1, so the buffer length has to stay a power
         * of two.
         */
        final long[] t = new long[16];
        final Quaternionf[] q = new Quaternionf[16];
        int head;
        /**
         * Number of valid entries, at most 16. It is reset to 0 by aus() and by a jump of more
         * than 0.5 m.
         */
        int n;

        Hand(boolean main) {
            this.main = main;
            // The quaternions are preallocated because lage copies each rotation into its slot
            // instead of storing a new object.
            for (int i = 0; i < q.length; i++) q[i] = new Quaternionf();
        }

        /** Anzahl der Einträge im Verlauf. */
        public int n() { return n; }

        /** Schnellstes Stück der letzten 0,1 s, {@code null} bei zu kurzem Verlauf. */
        public @Nullable Vec3 velocitySpitze() {
            return spitze(pos, t, head, n, pos.length);
        }

        /**
         * Also clears validity, so the next captured frame counts as new: the spring snaps to the
         * real tip and the history restarts.
         */
        void aus() {
            valid = false;
            n = 0;
            sichtOk = false;
            druck = 0;
            vel = Vec3.ZERO;
            spin = Vec3.ZERO;
        }
    }

    private static final Hand[] H = {new Hand(true), new Hand(false)};

    /** Je Hand (0 = Haupthand): keine Kollision, solange sie etwas zieht oder schiebt (Controls). */
    public static final boolean[] OHNE_KOLLISION = new boolean[2];
    /** Diagnose: Bilder mit Gewichts-Nachlauf und größter Nachlauf in cm. */
    public static long folgeBilder;
    public static double folgeMaxCm;

    /**
     * 0 means no earlier frame; the first dt is then 0, so the spring is skipped for that frame.
     */
    private static long lastNanos;
    private static final Quaternionf QT = new Quaternionf();
    /**
     * Scratch lists for moving and obstacle boxes, cleared at the start of each use.
     */
    private static final Kaesten BEWEGT = new Kaesten(64);
    private static final Kaesten HINDERNIS = new Kaesten(64);

    public static Hand get(boolean main) {
        return H[main ? 0 : 1];
    }

    /** Sichtbare Handfläche, {@code null} ohne erfasste Hand. */
    public static @Nullable Vec3 palm(boolean main) {
        Hand h = get(main);
        return h.valid ? h.palm : null;
    }

    /** Je Bild vor Gehalten und Waffe: Lage, Verlauf, Gewicht und Kollision beider Hände. */
    public static void frame() {
        long nun = System.nanoTime();
        // Capped at 0.1 s so a stall does not feed one huge step into the spring. A 250 ms pause
        // yields dt = 0.1.
        double dt = lastNanos == 0 ? 0 : Math.min(0.1, (nun - lastNanos) / 1e9);
        lastNanos = nun;
        Minecraft mc = Minecraft.getInstance();
        // Outside VR or without a world, both hands are cleared, but lastNanos is still updated so
        // the next dt stays small.
        if (mc.player == null || mc.level == null || !VivecraftBridge.active()) {
            H[0].aus();
            H[1].aus();
            return;
        }
        // Both poses are computed before collision, because the second hand of a two-handed grip
        // takes the correction found for the first.
        for (int i = 0; i < 2; i++) lage(H[i], nun, dt);
        kollision(mc.level);
    }

    /** Echte Lage lesen, Verlauf fortschreiben, Gewicht anwenden (setzt {@code soll} und {@code rotSicht}). */
    private static void lage(Hand h, long nun, double dt) {
        // Fills QT with the controller rotation. pd[0] is the tip, and pd[1] is an optional
        // pointing direction.
        Vec3[] pd = VivecraftBridge.renderHand(h.main, QT);
        if (pd == null || pd[0] == null) {
            h.aus();
            return;
        }
        h.rot.set(QT).normalize();
        h.echtTip = pd[0];
        Vector3f hinten = h.rot.transform(new Vector3f(0, 0, PALM_Z));
        h.echtPalm = h.echtTip.add(hinten.x, hinten.y, hinten.z);
        // The bridge direction is used only if it exists and is not nearly zero; otherwise the
        // controller's −z axis is used.
        Vec3 d = pd.length > 1 && pd[1] != null && pd[1].lengthSqr() > 1e-8 ? pd[1].normalize() : null;
        if (d == null) {
            Vector3f f = h.rot.transform(new Vector3f(0, 0, -1));
            d = new Vec3(f.x, f.y, f.z);
        }
        h.dir = d;
        boolean neu = !h.valid;
        h.valid = true;

        // Verlauf: Sprung über 0,5 m beginnt neu; Bilder innerhalb 2 ms zählen als eins.
        if (h.n > 0 && h.pos[h.head] != null && h.pos[h.head].distanceToSqr(h.echtPalm) > 0.25) h.n = 0;
        // A sample younger than 2 ms after the newest entry is dropped, not merged. At 90 Hz
        // (about 11 ms per frame) every frame is stored.
        if (h.n == 0 || nun - h.t[h.head] > 2_000_000L) {
            // Advances and wraps, for example from 15 back to 0.
            h.head = (h.head + 1) & (h.pos.length - 1);
            h.pos[h.head] = h.echtPalm;
            h.t[h.head] = nun;
            h.q[h.head].set(h.rot);
            // Once full, n stays at 16 and the oldest entry is overwritten.
            if (h.n < h.pos.length) h.n++;
        }
        tempo(h);

        // Gewicht: ein schweres Ding folgt der Hand wie an einer Feder (kritisch gedämpft).
        double m = traegt(h.main ? 0 : 1);
        // For a new hand, a zero dt, or a light item, the spring sits on the real tip with the
        // hand's speed, and the visible rotation equals the real one.
        if (neu || dt <= 0 || m <= LEICHT) {
            h.folge = h.echtTip;
            h.folgeV = h.vel;
            h.rotSicht.set(h.rot);
        } else {
            // m already includes the weight factor. For example, m = 4 gives om = 25 rad/s;
            // anything above LEICHT gives at most about 35.4 rad/s.
            double om = GEWICHT_OMEGA / Math.sqrt(m);
            // Substeps of at most 4 ms keep the integration stable. For example, dt = 0.011 gives
            // 3 steps of about 3.67 ms.
            int schritte = Math.max(1, (int) Math.ceil(dt / 0.004));
            double s = dt / schritte;
            Vec3 x = h.folge, v = h.folgeV;
            for (int k = 0; k < schritte; k++) {
                // Spring toward the real tip with damping 2ω, the critically damped case; velocity
                // is updated before position.
                Vec3 a = h.echtTip.subtract(x).scale(om * om).subtract(v.scale(2 * om));
                v = v.add(a.scale(s));
                x = x.add(v.scale(s));
            }
            Vec3 weg = x.subtract(h.echtTip);
            double len = weg.length();
            // Limits only the position offset: a 0.5 m lag is scaled down to 0.30 m in the same
            // direction. The spring velocity is kept.
            if (len > FOLGE_MAX) x = h.echtTip.add(weg.scale(FOLGE_MAX / len));
            h.folge = x;
            h.folgeV = v;
            // The factor 1−e^(−ω·dt) makes the catch-up independent of frame rate. With om = 25
            // and dt = 0.011 it is about 0.24 per frame.
            h.rotSicht.slerp(h.rot, (float) (1 - Math.exp(-om * dt))).normalize();
            // Only lags above 1 mm count for the diagnostics, and the recorded maximum is capped
            // at FOLGE_MAX.
            if (len > 0.001) {
                folgeBilder++;
                folgeMaxCm = Math.max(folgeMaxCm, Math.min(len, FOLGE_MAX) * 100);
            }
        }
        h.soll = h.folge;
    }

    /** Wirksame Masse des Dings in dieser Hand mal Gewichtsfaktor; 0 ohne Ding oder bei Gewicht aus. */
    private static double traegt(int hand) {
        double g;
        try {
            g = PhysikConfig.C_VR_GEWICHT.get();
        } catch (LinkageError | RuntimeException e) {
            // If the config cannot be read, the weight factor defaults to 1.0.
            g = 1.0;
        }
        if (g <= 0) return 0;
        // Looks for the held slot first via fuehrt, then via fachVonHand; a negative value means
        // nothing is held.
        int fach = Gehalten.fuehrt(hand);
        if (fach < 0) fach = Gehalten.fachVonHand(hand == 0);
        if (fach < 0) return 0;
        double m = Gehalten.masse(fach);
        // Mit zwei Händen trägt jede die Hälfte.
        int[] p = Gehalten.paar();
        // The halving applies when this hand is either member of the pair. For example, 6 kg held
        // two-handed gives 3 kg per hand, which still lags.
        if (p != null && (p[0] == hand || p[1] == hand)) m *= 0.5;
        return m * g;
    }

    /** Tempo und Drehtempo über höchstens acht Einträge bzw. etwa 45 ms, wie Gehalten.tempo. */
    private static void tempo(Hand h) {
        // Two samples are needed for a difference.
        if (h.n < 2) {
            h.vel = Vec3.ZERO;
            h.spin = Vec3.ZERO;
            return;
        }
        int len = h.pos.length;
        int i = 1;
        int alt = Math.floorMod(h.head - i, len);
        // Walks back until the span reaches 45 ms, 8 entries, or the history ends. With 11.1 ms
        // frames it stops at i = 5, giving about 55 ms.
        while (i < h.n - 1 && i < 8 && h.t[h.head] - h.t[alt] < 45_000_000L) {
            i++;
            alt = Math.floorMod(h.head - i, len);
        }
        double dt = (h.t[h.head] - h.t[alt]) / 1e9;
        // For a span that is too short, the previous vel and spin are kept unchanged.
        if (dt <= 1e-4) return;
        h.vel = h.pos[h.head].subtract(h.pos[alt]).scale(1 / dt);
        // Drehung von alt nach jetzt: q_jetzt · q_alt⁻¹, kürzester Weg
        Quaternionf r = new Quaternionf(h.q[h.head]).mul(new Quaternionf(h.q[alt]).conjugate());
        // q and −q are the same rotation; forcing w ≥ 0 picks the angle of at most π.
        if (r.w < 0) r.set(-r.x, -r.y, -r.z, -r.w);
        double sin = Math.sqrt(r.x * r.x + r.y * r.y + r.z * r.z);
        if (sin < 1e-7) {
            h.spin = Vec3.ZERO;
            return;
        }
        // The angle is 2·atan2(|xyz|, w), and spin is the unit axis times angle/dt. For example,
        // 90° over 0.05 s gives about 31.4 rad/s.
        double winkel = 2 * Math.atan2(sin, r.w);
        double f = winkel / dt / sin;
        h.spin = new Vec3(r.x * f, r.y * f, r.z * f);
    }

    private static boolean kollisionAn() {
        try {
            return PhysikConfig.C_VR_HAND_KOLLISION.get();
        } catch (LinkageError | RuntimeException e) {
            // If the config cannot be read, collision stays on.
            return true;
        }
    }

    /**
     * Sichtbare Hände von der letzten sichtbaren Lage zur Soll-Lage schieben, Achse für Achse gegen
     * die Kollisionsformen der Blöcke. Ein zweihändig gehaltenes Ding stößt über die erste Hand an,
     * die zweite Hand bekommt dieselbe Korrektur.
     */
    private static void kollision(ClientLevel level) {
        boolean an = kollisionAn();
        int[] p = Gehalten.paar();
        // Without a pair, the main hand goes first and no hand gets a copied correction.
        int erste = p != null ? p[0] : 0;
        int zweite = p != null ? p[1] : -1;
        Vec3 korrektur = null;
        for (int k = 0; k < 2; k++) {
            int i = k == 0 ? erste : 1 - erste;
            Hand h = H[i];
            if (!h.valid) continue;
            Vec3 ziel = h.soll;
            // The second hand of a pair takes the first hand's offset without its own sweep, so
            // the grip spacing is kept.
            if (i == zweite && korrektur != null) {
                ziel = ziel.add(korrektur);
            } else if (an && !OHNE_KOLLISION[i] && h.sichtOk && h.sicht.distanceToSqr(ziel) < SPRUNG * SPRUNG) {
                ziel = schieben(level, h, i, h.sicht, ziel);
                // How far the sweep held the first hand off its target.
                if (i == erste && zweite >= 0) korrektur = ziel.subtract(h.soll);
            }
            h.sicht = ziel;
            h.sichtOk = true;
            fertig(h);
        }
    }

    /** Öffentliche Punkte aus der sichtbaren Spitze. */
    private static void fertig(Hand h) {
        h.tip = h.sicht;
        // The palm uses rotSicht, so a heavy item's lagging rotation also turns the visible hand.
        Vector3f hinten = h.rotSicht.transform(new Vector3f(0, 0, PALM_Z));
        h.palm = h.tip.add(hinten.x, hinten.y, hinten.z);
        // Gap between the visible tip and its target. For a paired second hand, this is the copied
        // correction.
        h.druck = h.sicht.distanceTo(h.soll);
        h.reach = richtung(h.palm, h.echtPalm);
        h.reachTip = richtung(h.tip, h.echtTip);
    }

    /** {@code von} höchstens {@link #REICH} in Richtung {@code zu}. */
    private static Vec3 richtung(Vec3 von, Vec3 zu) {
        Vec3 d = zu.subtract(von);
        double len = d.length();
        // For example, a 0.10 m gap gives a point 0.04 m along it, and a gap of up to 0.04 m gives
        // the real point itself.
        return len <= REICH ? zu : von.add(d.scale(REICH / len));
    }

    /** Bewegt die Kästen der Hand (und ihres Dings) von {@code von} nach {@code nach}, so weit es geht. */
    private static Vec3 schieben(ClientLevel level, Hand h, int i, Vec3 von, Vec3 nach) {
        Kaesten b = BEWEGT;
        b.clear();
        Vector3f hinten = h.rotSicht.transform(new Vector3f(0, 0, PALM_Z));
        // Both boxes are centred at the start position, one at the palm and one at the tip; the
        // held item's cells are appended after them.
        b.mitte(von.x + hinten.x, von.y + hinten.y, von.z + hinten.z, HALB_PALM, HALB_PALM, HALB_PALM);
        b.mitte(von.x, von.y, von.z, HALB_TIP, HALB_TIP, HALB_TIP);
        int fach = Gehalten.fuehrt(i);
        if (fach >= 0) {
            Gehalten.Griff g = Gehalten.G[fach];
            // Zweihändig zeichnet Gehalten mit dem Rahmen beider Hände, einhändig mit rotSicht.
            Quaternionf r = g.hand2 >= 0 ? g.rot : h.rotSicht;
            Gehalten.zellenAn(fach, r, von.x, von.y, von.z, b);
        }
        double dx = nach.x - von.x, dy = nach.y - von.y, dz = nach.z - von.z;
        // Hindernisse im überstrichenen Raum
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        // Each box takes six doubles: minX, minY, minZ, maxX, maxY, maxZ. This loop finds the hull
        // of all moving boxes.
        for (int k = 0; k < b.n; k++) {
            int o = k * 6;
            minX = Math.min(minX, b.d[o]);
            minY = Math.min(minY, b.d[o + 1]);
            minZ = Math.min(minZ, b.d[o + 2]);
            maxX = Math.max(maxX, b.d[o + 3]);
            maxY = Math.max(maxY, b.d[o + 4]);
            maxZ = Math.max(maxZ, b.d[o + 5]);
        }
        // The hull is stretched by the motion on each axis, covering the whole swept volume.
        hindernisse(level, Math.min(minX, minX + dx), Math.min(minY, minY + dy), Math.min(minZ, minZ + dz),
                Math.max(maxX, maxX + dx), Math.max(maxY, maxY + dy), Math.max(maxZ, maxZ + dz), HINDERNIS);
        // With no obstacles, the full move is allowed.
        if (HINDERNIS.n == 0) return nach;
        // Wie Minecraft: erst y, dann x, dann z; jede Achse verschiebt die Kästen für die nächste.
        dy = klemmen(b, HINDERNIS, 1, dy);
        verschieben(b, 1, dy);
        dx = klemmen(b, HINDERNIS, 0, dx);
        verschieben(b, 0, dx);
        dz = klemmen(b, HINDERNIS, 2, dz);
        return von.add(dx, dy, dz);
    }

    /** Kollisionskästen der Blöcke im Bereich; der eben gegriffene eigene Block zählt nicht. */
    private static void hindernisse(ClientLevel level, double minX, double minY, double minZ,
                                    double maxX, double maxY, double maxZ, Kaesten aus) {
        aus.clear();
        // The tiny epsilon pulls in neighbouring blocks when a box edge lies exactly on a block
        // boundary.
        int x0 = (int) Math.floor(minX - 1e-7), y0 = (int) Math.floor(minY - 1e-7), z0 = (int) Math.floor(minZ - 1e-7);
        int x1 = (int) Math.floor(maxX + 1e-7), y1 = (int) Math.floor(maxY + 1e-7), z1 = (int) Math.floor(maxZ + 1e-7);
        // Schutz gegen riesige Bereiche (sollte bei Sprung-Grenze 1,5 m nie greifen)
        if ((long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1) > 512) return;
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState s = level.getBlockState(pos);
            if (s == null) continue;
            VoxelShape vs;
            try {
                vs = s.getCollisionShape(level, pos);
            } catch (RuntimeException e) {
                // A block whose shape throws is treated as empty.
                continue;
            }
            if (vs.isEmpty() || Gehalten.eigenerBlock(pos, s)) continue;
            for (AABB a : vs.toAabbs()) {
                // Shape boxes are block-local, so the block position is added.
                aus.add(a.minX + x, a.minY + y, a.minZ + z, a.maxX + x, a.maxY + y, a.maxZ + z);
            }
        }
    }

    /**
     * Größte Bewegung {@code d} entlang {@code achse} (0 = x, 1 = y, 2 = z), bei der kein bewegter
     * Kasten in ein Hindernis fährt. Schon überlappende Paare bremsen nicht, so kommt die Hand frei.
     */
    static double klemmen(Kaesten b, Kaesten o, int achse, double d) {
        if (d == 0) return 0;
        // u and w are the two remaining axes in cyclic order.
        int u = (achse + 1) % 3, w = (achse + 2) % 3;
        final double eps = 1e-7;
        for (int i = 0; i < b.n; i++) {
            int bi = i * 6;
            for (int j = 0; j < o.n; j++) {
                int oj = j * 6;
                if (b.d[bi + u] >= o.d[oj + 3 + u] - eps || b.d[bi + 3 + u] <= o.d[oj + u] + eps) continue;
                if (b.d[bi + w] >= o.d[oj + 3 + w] - eps || b.d[bi + 3 + w] <= o.d[oj + w] + eps) continue;
                if (d > 0 && b.d[bi + 3 + achse] <= o.d[oj + achse] + eps) {
                    d = Math.min(d, Math.max(0, o.d[oj + achse] - b.d[bi + 3 + achse]));
                } else if (d < 0 && b.d[bi + achse] >= o.d[oj + 3 + achse] - eps) {
                    d = Math.max(d, Math.min(0, o.d[oj + 3 + achse] - b.d[bi + achse]));
                }
                // Nothing can reduce a zero move any further.
                if (d == 0) return 0;
            }
        }
        return d;
    }

    /**
     * Moves min and max of every box so the next axis is tested from the new position.
     */
    private static void verschieben(Kaesten b, int achse, double d) {
        if (d == 0) return;
        for (int i = 0; i < b.n; i++) {
            b.d[i * 6 + achse] += d;
            b.d[i * 6 + 3 + achse] += d;
        }
    }

    /**
     * Versatz für die Erste-Person-Hand: von der echten Controllerlage zur sichtbaren Hand, in den
     * Achsen der übergebenen Pose (deren Matrix ins kamerabezogene Weltsystem abbildet).
     * {@code null}, wenn nichts zu verschieben ist.
     */
    public static @Nullable Vector3f zeichenVersatz(boolean main, PoseStack pose) {
        Hand h = get(main);
        if (!h.valid || !VivecraftBridge.vrRenderPass()) return null;
        // World offset from the real tip to the visible tip.
        Vec3 d = h.tip.subtract(h.echtTip);
        // 1e-6 is 1 mm squared; anything smaller is not worth moving.
        if (d.lengthSqr() < 1e-6) return null;
        Matrix3f m = new Matrix3f();
        pose.last().pose().get3x3(m);
        if (Math.abs(m.determinant()) < 1e-12f) return null;
        // The inverse 3×3 expresses the world offset in the pose's own axes, so it can be applied
        // as a translation there.
        return m.invert().transform(new Vector3f((float) d.x, (float) d.y, (float) d.z));
    }

    /**
     * Wurftempo: mit {@code C_VR_WURF_SPITZE} das schnellste Stück der letzten 0,1 s, solange die
     * Hand beim Loslassen noch in Bewegung ist; wer die Hand anhält und dann loslässt, lässt fallen.
     */
    public static Vec3 wurf(Vec3 vel, @Nullable Vec3 spitze) {
        // Without a peak, the current speed is used.
        if (spitze == null) return vel;
        try {
            // A failing config read falls through to the peak check as if the option were on.
            if (!PhysikConfig.C_VR_WURF_SPITZE.get()) return vel;
        } catch (LinkageError | RuntimeException ignored) {
        }
        double v = vel.length(), s = spitze.length();
        if (s <= v) return vel;
        // angehalten: unter 0,5 Block/s oder kaum noch ein Siebtel der Spitze
        if (v < 0.5 || v < s * 0.15) return vel;
        return spitze;
    }

    /**
     * Schnellstes Stück (mindestens 20 ms lang) der letzten 0,1 s eines Ringpuffers; {@code head}
     * ist der neueste Eintrag, {@code n} die Anzahl gültiger Einträge. {@code null} bei zu wenig
     * Verlauf.
     */
    public static @Nullable Vec3 spitze(Vec3[] pos, long[] t, int head, int n, int len) {
        // At least three entries are needed for one segment plus a comparison.
        if (n < 3) return null;
        long jetzt = t[head];
        Vec3 best = null;
        double bestL = -1;
        for (int i = 0; i < n - 1; i++) {
            int a = Math.floorMod(head - i, len);
            // Entries run from newest to oldest, so the first one older than 100 ms ends the
            // search.
            if (jetzt - t[a] > SPITZE_NS) break;
            int k = i + 1;
            int b = Math.floorMod(head - k, len);
            // Extends the segment backwards until it spans 20 ms or the history runs out.
            while (k < n - 1 && t[a] - t[b] < SPITZE_STUECK_NS) {
                k++;
                b = Math.floorMod(head - k, len);
            }
            double dt = (t[a] - t[b]) / 1e9;
            // Shorter spans are skipped, such as a 20 ms segment the history could not reach.
            if (dt < 0.008 || pos[a] == null || pos[b] == null) continue;
            Vec3 v = pos[a].subtract(pos[b]).scale(1 / dt);
            double l = v.lengthSqr();
            // Squared lengths are enough to pick the fastest.
            if (l > bestL) {
                bestL = l;
                best = v;
            }
        }
        return best;
    }

    /** Geisterhand: ein Drahtkasten am echten Controller, solange die sichtbare Hand davon abweicht. */
    public static void submit(SubmitCustomGeometryEvent e) {
        boolean zeigen = false;
        // The ghost hand shows only where the visible hand is more than 1 cm off.
        for (Hand h : H) zeigen |= h.valid && h.druck > 0.01;
        if (!zeigen) return;
        Vec3 cam = e.getLevelRenderState().cameraRenderState.pos;
        for (Hand h : H) {
            if (!h.valid || h.druck <= 0.01) continue;
            // Ecken des Kastens von der Spitze bis zur Handfläche, 8 cm breit
            Vector3f[] ecken = new Vector3f[8];
            for (int k = 0; k < 8; k++) {
                // Bit 0 selects x = ±4 cm, bit 1 selects y = ±3 cm, and bit 2 selects z from 1 cm
                // ahead of the tip to 3 cm behind the palm.
                Vector3f l = new Vector3f((k & 1) == 0 ? -0.04f : 0.04f, (k & 2) == 0 ? -0.03f : 0.03f,
                        (k & 4) == 0 ? -0.01f : PALM_Z + 0.03f);
                h.rot.transform(l);
                // Positions are made camera-relative by subtracting the camera position.
                ecken[k] = l.add((float) (h.echtTip.x - cam.x), (float) (h.echtTip.y - cam.y), (float) (h.echtTip.z - cam.z));
            }
            e.getSubmitNodeCollector().submitCustomGeometry(e.getPoseStack(), RenderTypes.linesTranslucent(),
                    (pose, out) -> {
                        for (int a = 0; a < 8; a++) {
                            // For each corner, each unset bit gives the neighbour a|bit. When the
                            // bit is already set, a|bit equals a and is skipped, so each of the 12
                            // edges is drawn once.
                            for (int bit = 1; bit < 8; bit <<= 1) {
                                int b = a | bit;
                                if (b == a) continue;
                                Vector3f p = ecken[a], q = ecken[b];
                                // The normal runs along the line, as a line render type expects.
                                Vector3f n = new Vector3f(q).sub(p).normalize();
                                out.addVertex(pose, p.x, p.y, p.z).setColor(0x80FFFFFF)
                                        .setNormal(pose, n.x, n.y, n.z).setLineWidth(2.0f);
                                out.addVertex(pose, q.x, q.y, q.z).setColor(0x80FFFFFF)
                                        .setNormal(pose, n.x, n.y, n.z).setLineWidth(2.0f);
                            }
                        }
                    });
        }
    }
}
