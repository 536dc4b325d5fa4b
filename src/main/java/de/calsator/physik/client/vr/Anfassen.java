package de.calsator.physik.client.vr;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.client.Haptics;
import de.calsator.physik.client.VivecraftBridge;
import de.calsator.physik.net.Payloads;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;

/**
 * Client-Seite des Anfassens von Wesen und Leichen in VR.
 *
 * Der Client waehlt am Griffpunkt das naechste greifbare Wesen oder eine
 * Leiche und meldet Greifen, Halten und Loslassen an den Server. Fuer
 * gehaltene Leichen fuehrt er eine geglaettete Kippanzeige aus den Lagen,
 * die der Server schickt.
 */
public final class Anfassen {
    /** Wesen in der Hand, je Seite. */
    private static final int[] ID = {-1, -1};
    /** Ob es eine Leiche ist; beim Loslassen gebraucht, auch wenn die Entity schon weg ist. */
    private static final boolean[] LEICHE = new boolean[2];
    /** Zaehlt Halte-Ticks fuer den Haptik-Impuls. */
    private static final int[] TICKS = new int[2];

    /** Kippanzeige je Wesen. */
    private static final Map<Integer, Kipp> KIPP = new HashMap<>();

    /** Ankerlagen entlang der Figur: Fussende und Kopfende. */
    static final double FUSS = -0.8;
    static final double KOPF = 1.3;

    private Anfassen() { }

    /**
     * ID is -1 for an empty hand.
     */
    public static boolean haelt(boolean main) {
        return ID[main ? 0 : 1] >= 0;
    }

    /**
     * Falls back to 1.2 when the config value cannot be read.
     */
    public static double schubsTempo() {
        try {
            return PhysikConfig.ANFASSEN_SCHUBS_TEMPO.get();
        } catch (LinkageError | RuntimeException ex) {
            return 1.2;
        }
    }

    /**
     * Sucht am Griffpunkt das naechste greifbare Wesen oder eine Leiche, greift
     * es und meldet das dem Server. Geprueft werden die Punkte {@code a} und
     * {@code b}.
     */
    public static boolean versuchen(LocalPlayer ich, ClientLevel welt, boolean main, Vec3 a, Vec3 b) {
        Entity ziel = null;
        boolean leiche = false;
        double naechster = Double.MAX_VALUE;
        // Candidates come from a box 1.4 around point a. Each must then actually touch a or b.
        for (Entity e : welt.getEntities(ich, new AABB(a, a).inflate(1.4))) {
            double n;
            boolean l = de.calsator.physik.server.Anfassen.istLeiche(e);
            if (l) {
                // A corpse needs a within 0.06 or b within 0.04 of its body.
                if (!de.calsator.physik.server.Anfassen.imLeichenKoerper(e, a, 0.06)
                        && !de.calsator.physik.server.Anfassen.imLeichenKoerper(e, b, 0.04)) {
                    continue;
                }
                // Leichen bekommen einen Abstandsaufschlag, lebende Wesen gehen vor.
                n = 0.5 + a.distanceTo(e.position());
            } else {
                if (!de.calsator.physik.server.Anfassen.istGreifbar(e)) {
                    continue;
                }
                AABB box = e.getBoundingBox().inflate(0.06);
                if (!(box.contains(a) || box.contains(b))) {
                    continue;
                }
                // Living targets score their distance to the box centre. Corpses score distance to
                // their position plus 0.5, so a corpse only wins when more than 0.5 closer.
                n = a.distanceTo(box.getCenter());
            }
            if (n < naechster) {
                naechster = n;
                ziel = e;
                leiche = l;
            }
        }
        if (ziel == null) {
            return false;
        }
        int s = main ? 0 : 1;
        // Hand index 0 is main, 1 off-hand. LEICHE and TICKS are set here because zuruecksetzen()
        // only clears ID.
        ID[s] = ziel.getId();
        LEICHE[s] = leiche;
        TICKS[s] = 0;
        // Action byte 0 is grab. tick() sends 1 while holding and 2 on release.
        ClientPacketDistributor.sendToServer(new Payloads.Anfassen(ziel.getId(), (byte) s,
                (byte) 0, a, Vec3.ZERO));
        Haptics.grab(main);
        if (VivecraftBridge.TRACE) {
            B7Physik.LOGGER.info("B7PHYSIK anfassen greifen {} {} {}",
                    main ? "main" : "off", leiche ? "leiche" : "wesen",
                    ziel.getType().toShortString());
        }
        return true;
    }

    /**
     * Sendet die Handlage oder, ohne Halten, genau einmal das Loslassen.
     */
    public static void tick(boolean main, boolean haelt, Vec3 punkt, Vec3 tempo) {
        int s = main ? 0 : 1;
        int id = ID[s];
        if (id < 0) {
            return;
        }
        // Release is sent once: ID becomes -1 right after, so later ticks return early.
        if (!haelt) {
            ClientPacketDistributor.sendToServer(new Payloads.Anfassen(id, (byte) s, (byte) 2,
                    punkt, tempo));
            ID[s] = -1;
            // Kurz keinen Nahkampftreffer auf das eben losgelassene Wesen.
            if (!LEICHE[s]) {
                // 400_000_000 ns is 400 ms.
                Nahkampf.sperren(main, id, 400_000_000L);
            }
            Haptics.release(main);
            if (VivecraftBridge.TRACE) {
                B7Physik.LOGGER.info("B7PHYSIK anfassen los {} tempo={}",
                        main ? "main" : "off", String.format(java.util.Locale.ROOT, "%.2f", tempo.length()));
            }
            return;
        }
        // Sent on every call while held, with the current hand point and velocity.
        ClientPacketDistributor.sendToServer(new Payloads.Anfassen(id, (byte) s, (byte) 1,
                punkt, tempo));
        // Beim Halten eines Wesens nur jeden sechsten Tick ein leichter Impuls.
        if (!LEICHE[s] && ++TICKS[s] % 6 == 0) {
            Haptics.hit(main, 0.025f);
        }
    }

    /** Der Server beendet das Halten von sich aus. */
    public static void ende(Payloads.AnfassenEnde n) {
        // Any hand value other than 0 counts as the off-hand.
        int s = n.hand() == 0 ? 0 : 1;
        // Ends only if the same entity is still held, so an end for an earlier grab cannot drop a
        // newer one.
        if (ID[s] == n.entity()) {
            ID[s] = -1;
            // Breaking free gets a stronger pulse; every other reason gets the normal release feedback.
            if (n.grund() == de.calsator.physik.server.Anfassen.ENDE_LOSGERISSEN) {
                Haptics.hit(s == 0, 0.12f);
            } else {
                Haptics.release(s == 0);
            }
            if (VivecraftBridge.TRACE) {
                B7Physik.LOGGER.info("B7PHYSIK anfassen ende vom server {} grund={}",
                        s == 0 ? "main" : "off", n.grund());
            }
        }
    }

    /**
     * Lage und Kippziel einer gehaltenen Leiche vom Server.
     */
    public static void leicheLage(Payloads.LeicheLage l) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        Entity e = mc.level.getEntity(l.entity());
        if (e == null) {
            return;
        }
        // Position nur bei gueltigen Werten und plausiblem Abstand uebernehmen.
        if (l.aktiv() && Double.isFinite(l.x()) && Double.isFinite(l.y()) && Double.isFinite(l.z())
                && e.position().distanceToSqr(l.x(), l.y(), l.z()) < 16.0) {
            // distanceToSqr below 16 means within 4 blocks. Farther positions are ignored, but the
            // tilt target is still updated.
            e.setPos(l.x(), l.y(), l.z());
        }
        // Kippziel fuer die Anzeige; die Anzeige gleicht sich in kipp() zeitlich daran an.
        Kipp k = KIPP.computeIfAbsent(l.entity(), i -> new Kipp());
        // Clamped to 0..0.8 while active. When inactive the target is 0, so the display eases out
        // before the entry goes.
        k.ziel = l.aktiv() ? Math.max(0f, Math.min(0.8f, l.hub())) : 0f;
        k.griffFwd = l.griffFwd();
        k.aktiv = l.aktiv();
        // Only entries that are inactive and faded below 0.005 are pruned, so active entries keep
        // the map above 64.
        if (KIPP.size() > 64) {
            KIPP.entrySet().removeIf(en -> !en.getValue().aktiv && en.getValue().gezeigt < 0.005f);
        }
    }

    /** Groesster angezeigter Kippwinkel. */
    static final double MAX_WINKEL = Math.toRadians(35);

    /** Liefert {Kippwinkel, Ankerlage} fuer ein Wesen oder null, wenn nichts anzuzeigen ist. */
    public static float[] kipp(int entity) {
        Kipp k = KIPP.get(entity);
        if (k == null) {
            return null;
        }
        // Framezeit, beim ersten Bild 0.016 s, hoechstens 0.1 s.
        long jetzt = System.nanoTime();
        double dt = k.nanos == 0L ? 0.016 : Math.min(0.1, (jetzt - k.nanos) / 1e9);
        k.nanos = jetzt;
        // Sowohl Aufbau als auch Ausklang folgen dem zuletzt übernommenen
        // Ziel. Beim Loslassen bleibt der Anker bis zum Verschwinden bestehen;
        // die Anzeige wird nicht sprungartig zurückgesetzt.
        final double tau = 0.05;
        // Exponential smoothing with tau 0.05 s. At dt 0.016 about 27% of the gap closes per
        // frame; at the 0.1 s cap about 86%.
        k.gezeigt += (float) ((k.ziel - k.gezeigt) * (1.0 - Math.exp(-dt / tau)));
        // Same 0.005 threshold as the pruning in leicheLage().
        if (!k.aktiv && k.gezeigt < 0.005f) {
            KIPP.remove(entity);
            return null;
        }
        // Below 0.002 nothing is drawn, but the entry is kept.
        if (k.gezeigt < 0.002f) {
            return null;
        }
        // Anker sitzt am Ende der Figur, FUSS oder KOPF.
        boolean fuss = k.griffFwd >= 0.25f;
        double armFwd = fuss ? FUSS : KOPF;
        // Lever is the distance from grip to anchor, at least 0.5. Example: griffFwd 0.5 anchors
        // at FUSS, lever 1.3. gezeigt 0.4 gives sin 0.31, about 18 degrees, returned negative.
        double lever = Math.max(0.5, Math.abs(k.griffFwd - armFwd));
        double sinThetaMax = Math.sin(MAX_WINKEL);
        // Capped at sin 35 degrees, about 0.574. E.g. 0.8 over a 0.5 lever is 1.6 and stops at
        // MAX_WINKEL.
        double sin = Math.min(sinThetaMax, k.gezeigt / lever);
        double theta = Math.asin(sin);
        return new float[]{(float) (fuss ? -theta : theta), (float) armFwd};
    }

    /** Entfernt alle nicht mehr aktiven Kippanzeigen. */
    static void aufraeumen() {
        // Unlike the pruning in leicheLage(), this removes inactive entries even while they are
        // still fading.
        Iterator<Map.Entry<Integer, Kipp>> it = KIPP.entrySet().iterator();
        while (it.hasNext()) {
            if (!it.next().getValue().aktiv) {
                it.remove();
            }
        }
    }

    /** Vergisst gehaltene Wesen und Kippanzeigen. */
    public static void zuruecksetzen() {
        ID[0] = ID[1] = -1;
        KIPP.clear();
    }

    public static String status() {
        return "anfassen haelt=" + ID[0] + "/" + ID[1] + " leiche=" + LEICHE[0] + "/" + LEICHE[1]
                + " kipp=" + KIPP.size();
    }

    /** Kippanzeige einer Leiche. */
    static final class Kipp {
        float ziel;
        float gezeigt;
        /**
         * Compared with 0.25 in kipp() to choose the FUSS or KOPF anchor.
         */
        float griffFwd;
        boolean aktiv;
        /** Zeitpunkt des letzten Angleichs; 0 vor dem ersten Bild. */
        long nanos;
    }
}
