package de.calsator.physik.client.vr;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.client.VivecraftBridge;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Waffenhalfter am Koerper: je eine Zone an der rechten und linken Huefte (Pistole/SMG)
 * und eine am Ruecken (alle anderen Waffen). Beim Einstecken merkt sich die Zone den
 * Hotbar-Platz der Waffe und die Hand wechselt auf ein freies Hotbar-Feld; beim Ziehen
 * wird der gemerkte Platz wieder ausgewaehlt.
 */
public final class Holster {
    private Holster() {
    }

    /**
     * Indexed by zone number, in the order RECHTS, LINKS, RUECKEN.
     */
    static final String[] NAME = {"huefte_rechts", "huefte_links", "ruecken"};
    /** Hotbar-Feldindizes je Zone (-1 frei). */
    static final int[] PLATZ = {-1, -1, -1};

    /**
     * If reading the config throws, the holster counts as switched on.
     */
    static boolean an() {
        try {
            return PhysikConfig.C_VR_HOLSTER.get();
        } catch (RuntimeException e) {
            return true;
        }
    }

    /**
     * Passt diese Waffe in die Zone? Pistole/SMG an beide Hueften, alles andere auf den
     * Ruecken.
     */
    static boolean passt(ItemStack stack, int zone) {
        String kat = ArsenalVr.kategorie(stack);
        // An item without a category fits no zone, so only known guns can be holstered.
        if (kat == null) {
            return false;
        }
        boolean klein = kat.equals("pistol") || kat.equals("smg");
        // Small guns fit either hip and never the back; every other category fits only the back.
        return zone == RUECKEN ? !klein : klein;
    }

    public static final int RECHTS = 0;
    public static final int LINKS = 1;
    public static final int RUECKEN = 2;

    static final double R_HUEFTE = 0.17;
    static final double R_RUECKEN = 0.22;

    /** Wie weit (deg) der Kopf vom Koerper wegdrehen darf, bevor der Koerper sofort mitdreht. */
    static final float KOERPER_SPIEL = 40f;

    /** Geglaetteter Koerper-Drehwinkel (deg) – {@code NaN} = neu. */
    private static float koerperGier = Float.NaN;
    /** Zuletzt gemeldete Zone (-1 keine) fuer den Hinweis-Puls. */
    private static int zoneWas = -1;
    /** Zaehler fuer die gedrosselte Zeichen-Diagnose. */
    private static int log;

    /** {@link System#nanoTime} der letzten Koerper-Berechnung – {@code 0} = neu. */
    private static long koerperZeit;

    /** Kopfneigung (deg), ab der Koerper-Drehung und Koerper-Mitte stehen bleiben. */
    static final float KOERPER_NEIGUNG = 30f;

    /** Gemerkte horizontale Koerper-Mitte. */
    private static double mitteX, mitteZ;
    private static boolean mitteDa;

    /**
     * Koerper-Drehwinkel (deg): folgt dem Kopf geglaettet, springt nach, sobald der Kopf
     * mehr als {@link #KOERPER_SPIEL} abweicht. Bei starker Kopfneigung bleibt er stehen.
     */
    static float koerper(LocalPlayer p) {
        // Every call moves the shared timestamp on, so drawing and the hand checks share one
        // smoothing clock.
        float kopfGier = p.getYRot();
        if (Float.isNaN(koerperGier)) {
            koerperGier = kopfGier;
        }
        long jetzt = System.nanoTime();
        // The first call gives dt 0, and dt is capped at 0.25 s, so one step closes at most half
        // of the remaining angle. Example: dt 0.1 s closes 20 %.
        float dt = koerperZeit == 0L ? 0f : Math.min(0.25f, (jetzt - koerperZeit) / 1e9f);
        koerperZeit = jetzt;
        // The clock was already moved on above, so after a tilt the first step does not catch up
        // on the whole time spent tilted.
        if (Math.abs(p.getXRot()) > KOERPER_NEIGUNG) {
            return koerperGier;
        }
        // The shortest way round: head 170 and body -170 give -20, not 340.
        float abstand = Mth.wrapDegrees(kopfGier - koerperGier);
        // Example: a difference of 55 moves the body by 15, which leaves it exactly 40 behind the
        // head.
        if (abstand > KOERPER_SPIEL) {
            koerperGier += abstand - KOERPER_SPIEL;
        } else if (abstand < -KOERPER_SPIEL) {
            koerperGier += abstand + KOERPER_SPIEL;
        }
        float rest = Mth.wrapDegrees(kopfGier - koerperGier);
        koerperGier += rest * Math.min(1f, dt * 2f);
        koerperGier = Mth.wrapDegrees(koerperGier);
        return koerperGier;
    }

    /**
     * Koerper-Mitte horizontal unter dem Kopf. Bei starker Kopfneigung (ueber
     * {@link #KOERPER_NEIGUNG}) bleibt sie stehen, ausser der Kopf entfernt sich mehr als 0,6 m.
     */
    static @Nullable Vec3 koerperMitte(LocalPlayer p) {
        Vec3 kopf = VivecraftBridge.head();
        if (kopf == null) {
            return null;
        }
        // Taken over on the first call, whenever the head is not tilted, or when the head is more
        // than 0.6 m away. Bending towards a hip therefore leaves the centre in place.
        if (!mitteDa || Math.abs(p.getXRot()) <= KOERPER_NEIGUNG
                || Math.hypot(kopf.x - mitteX, kopf.z - mitteZ) > 0.6) {
            mitteX = kopf.x;
            mitteZ = kopf.z;
            mitteDa = true;
        }
        // Only x and z are kept; the height always follows the head.
        return new Vec3(mitteX, kopf.y, mitteZ);
    }

    /** Welt-Mitte einer Zone (fuer das Zeichnen; Einstecken/Ziehen nutzt {@link #zoneBei}). */
    static @Nullable Vec3 zone(LocalPlayer p, int zone) {
        Vec3 m = koerperMitte(p);
        if (m == null) {
            return null;
        }
        double yaw = Math.toRadians(koerper(p));
        // Yaw 0 gives forward +Z. (rx, rz) is forward turned to the player's right, which is -X at
        // yaw 0.
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        double rx = -fz, rz = fx;
        return switch (zone) {
            // The hips are drawn R_RUECKEN to the side, 0.02 m forward and 0.80 m below the head.
            case RECHTS -> new Vec3(m.x + rx * R_RUECKEN + fx * 0.02, m.y - 0.80, m.z + rz * R_RUECKEN + fz * 0.02);
            case LINKS -> new Vec3(m.x - rx * R_RUECKEN + fx * 0.02, m.y - 0.80, m.z - rz * R_RUECKEN + fz * 0.02);
            // Ruecken: hinter der rechten Schulter.
            default -> new Vec3(m.x + rx * 0.16 - fx * 0.14, m.y - 0.12, m.z + rz * 0.16 - fz * 0.14);
        };
    }

    static double radius(int zone) {
        return zone == RUECKEN ? R_RUECKEN : R_HUEFTE;
    }

    /**
     * Zone, in der die Hand gerade steckt (oder -1). Hueften: Band unter dem Kopf, seitlich
     * nach Winkel zur Blickrichtung getrennt. Ruecken: hinter der Koerper-Mitte, nahe Kopfhoehe.
     */
    static int zoneBei(LocalPlayer p, Vec3 hand) {
        // The centre and the body yaw are the same ones that zone() uses for drawing, so the drawn
        // position and the hit test move together.
        Vec3 m = koerperMitte(p);
        if (m == null) {
            return -1;
        }
        double yaw = Math.toRadians(koerper(p));
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        double rx = -fz, rz = fx;
        double dx = hand.x - m.x, dz = hand.z - m.z, dy = hand.y - m.y;
        double horiz = Math.hypot(dx, dz);
        // vorn is the distance in front of the centre and seite the distance to the right, both
        // horizontal.
        double vorn = dx * fx + dz * fz, seite = dx * rx + dz * rz;
        // Hueften: Hoehenband unter dem Kopf, waagerechter Abstand 0,06 bis 0,48 m.
        if (dy <= -0.55 && dy >= -1.05 && horiz >= 0.06 && horiz <= 0.48) {
            // 0° is straight ahead and positive angles are to the right. Straight ahead (under
            // 20°) and straight behind (over 165°) count as neither hip.
            double a = Math.toDegrees(Math.atan2(seite, vorn));
            if (a >= 20 && a <= 165) {
                return RECHTS;
            }
            if (a <= -20 && a >= -165) {
                return LINKS;
            }
        }
        // Ruecken: hinter der Koerper-Mitte, nah an der Mitte.
        if (dy >= -0.5 && dy <= 0.2 && vorn <= -0.04 && horiz <= 0.45) {
            return RUECKEN;
        }
        return -1;
    }

    /** Gibt Zonen frei, deren gemerkte Waffe in der Hand ist, fehlt oder nicht mehr passt. */
    public static void pruefen(LocalPlayer p) {
        Inventory inv = p.getInventory();
        int handPlatz = inv.getSelectedSlot();
        for (int zone = 0; zone < 3; zone++) {
            int platz = PLATZ[zone];
            if (platz < 0) {
                continue;
            }
            ItemStack stack = inv.getItem(platz);
            // A slot that is selected again, emptied, or holds something that no longer fits
            // releases the zone. This way PLATZ only ever names unselected slots that hold a
            // fitting gun.
            if (platz == handPlatz || stack.isEmpty() || !ArsenalVr.isGun(stack) || !passt(stack, zone)) {
                if (VivecraftBridge.TRACE) {
                    B7Physik.LOGGER.info("B7PHYSIK holster {} frei (platz {} {})",
                            NAME[zone], platz, platz == handPlatz ? "in der hand" : stack.getItem());
                }
                PLATZ[zone] = -1;
            }
        }
    }

    /**
     * Waffe an der Hand-Position einstecken. {@code false}, wenn keine Zone getroffen wurde;
     * sonst {@code true}, auch wenn die Waffe in der Hand bleibt.
     */
    public static boolean einstecken(LocalPlayer p, Vec3 hand, ItemStack stack) {
        if (!an()) {
            return false;
        }
        // Returns true whenever a zone is hit, even if nothing is holstered, so the caller treats
        // the gesture as handled.
        int zone = zoneBei(p, hand);
        if (zone < 0) {
            if (VivecraftBridge.TRACE) {
                Vec3 m = koerperMitte(p);
                B7Physik.LOGGER.info("B7PHYSIK holster keine zone: hand={} achse={} koerper={} kopf_gier={} neigung={}",
                        Waffe.fmt(hand), m == null ? "-" : Waffe.fmt(m),
                        String.format(Locale.ROOT, "%.0f", koerperGier),
                        String.format(Locale.ROOT, "%.0f", p.getYRot()),
                        String.format(Locale.ROOT, "%.0f", p.getXRot()));
            }
            return false;
        }
        Inventory inv = p.getInventory();
        int handPlatz = inv.getSelectedSlot();
        // Only a gun that fits and a free zone lead to holstering; every other case falls through
        // to the refusal pulse below.
        if (passt(stack, zone) && PLATZ[zone] < 0) {
            int frei = -1;
            for (int slot = 0; slot < 9; slot++) {
                // The new hand slot must be empty, must not be the current slot and must not be
                // remembered by another zone.
                if (slot != handPlatz && inv.getItem(slot).isEmpty() && !belegt(slot)) {
                    frei = slot;
                    break;
                }
            }
            if (frei < 0) {
                VivecraftBridge.pulse(true, 0.03f, 0.35f);
                if (VivecraftBridge.TRACE) {
                    B7Physik.LOGGER.info("B7PHYSIK holster {} \u2013 kein freier Hotbar-Platz, Waffe bleibt in der Hand",
                            NAME[zone]);
                }
                return true;
            }
            // The current slot is remembered before the selection moves away from it.
            PLATZ[zone] = handPlatz;
            inv.setSelectedSlot(frei);
            VivecraftBridge.pulse(true, 0.04f, 0.5f);
            if (VivecraftBridge.TRACE) {
                B7Physik.LOGGER.info("B7PHYSIK holster eingesteckt {} {} (platz {}, hand jetzt platz {})",
                        NAME[zone], stack.getItem(), handPlatz, frei);
            }
            return true;
        }
        VivecraftBridge.pulse(true, 0.03f, 0.35f);
        if (VivecraftBridge.TRACE) {
            B7Physik.LOGGER.info("B7PHYSIK holster {} {} \u2013 Waffe bleibt in der Hand", NAME[zone],
                    PLATZ[zone] >= 0 ? "belegt" : "passt nicht");
        }
        return true;
    }

    /** Ist dieser Hotbar-Platz schon von einer Zone gemerkt? */
    static boolean belegt(int slot) {
        for (int platz : PLATZ) {
            if (platz == slot) {
                return true;
            }
        }
        return false;
    }

    /** Waffe aus der Zone an der Hand-Position ziehen. */
    public static boolean ziehen(LocalPlayer p, Vec3 hand) {
        if (!an()) {
            return false;
        }
        int zone = zoneBei(p, hand);
        // An empty zone returns false, so the hand gesture is left to the caller.
        if (zone >= 0 && PLATZ[zone] >= 0) {
            int platz = PLATZ[zone];
            // The zone is freed first; once drawn, the slot is remembered by no zone.
            PLATZ[zone] = -1;
            p.getInventory().setSelectedSlot(platz);
            VivecraftBridge.pulse(true, 0.04f, 0.6f);
            if (VivecraftBridge.TRACE) {
                B7Physik.LOGGER.info("B7PHYSIK holster gezogen {} {} (platz {})",
                        NAME[zone], p.getInventory().getItem(platz).getItem(), platz);
            }
            return true;
        }
        return false;
    }

    /** Kurzer Puls, wenn die Hand eine nutzbare Zone betritt. */
    public static void hinweis(LocalPlayer p, Vec3 hand, ItemStack stack) {
        if (!an()) {
            return;
        }
        int zone = zoneBei(p, hand);
        // With an empty hand, a zone is useful only if it holds a weapon. With a gun in hand, the
        // gun must fit and the zone must be empty.
        boolean nutzbar = zone >= 0 && (stack.isEmpty() ? PLATZ[zone] >= 0
                : ArsenalVr.isGun(stack) && passt(stack, zone) && PLATZ[zone] < 0);
        int neu = nutzbar ? zone : -1;
        // The pulse fires only when the zone changes, not on every frame. Leaving resets zoneWas
        // to -1, so entering the same zone again pulses again.
        if (neu >= 0 && neu != zoneWas) {
            VivecraftBridge.pulse(true, 0.02f, 0.22f);
        }
        zoneWas = neu;
    }

    /** Diagnose: Belegung aller Zonen. */
    public static String status() {
        LocalPlayer p = Minecraft.getInstance().player;
        StringBuilder sb = new StringBuilder();
        for (int zone = 0; zone < 3; zone++) {
            if (zone > 0) {
                sb.append(' ');
            }
            sb.append(NAME[zone]).append('=');
            if (PLATZ[zone] >= 0 && p != null) {
                sb.append(PLATZ[zone]).append(':').append(p.getInventory().getItem(PLATZ[zone]).getItem());
            } else {
                sb.append('-');
            }
        }
        return sb.toString();
    }

    /** Zeichnet eingesteckte Waffen an ihren Zonen. */
    public static void submit(SubmitCustomGeometryEvent event) {
        // Skips all client lookups when no zone holds anything.
        if (PLATZ[0] < 0 && PLATZ[1] < 0 && PLATZ[2] < 0) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || mc.level == null || !VivecraftBridge.active() || !an()) {
            return;
        }
        Vec3 cam = event.getLevelRenderState().cameraRenderState.pos;
        PoseStack pose = event.getPoseStack();
        double yaw = Math.toRadians(koerper(p));
        float fx = (float) -Math.sin(yaw);
        float fz = (float) Math.cos(yaw);
        for (int zone = 0; zone < 3; zone++) {
            if (PLATZ[zone] < 0) {
                continue;
            }
            ItemStack stack = p.getInventory().getItem(PLATZ[zone]);
            // The slot may have changed since pruefen last ran, so anything that is no longer a
            // gun is not drawn.
            if (!ArsenalVr.isGun(stack) || ArsenalVr.kategorie(stack) == null) {
                continue;
            }
            Vec3 mitte = zone(p, zone);
            if (mitte == null) {
                continue;
            }
            Vector3f lauf;
            Vector3f oben;
            Vec3 ort;
            if (zone == RUECKEN) {
                // Schraeg ueber den Ruecken, Lauf nach unten.
                lauf = new Vector3f(fz * 0.6f, -0.8f, -fx * 0.6f).normalize();
                // On the back the top of the gun faces away from the body; on the hips it faces
                // forward.
                oben = new Vector3f(-fx, 0f, -fz);
                float halb = ArsenalVr.laenge(ArsenalVr.kategorie(stack)) * 0.5f;
                // The grip end sits near the zone centre: the gun is pushed along the barrel by
                // 0.8 of half its length and 0.06 m backwards.
                ort = mitte.add(lauf.x * halb * 0.8, lauf.y * halb * 0.8, lauf.z * halb * 0.8)
                        .add(-fx * 0.06, 0.0, -fz * 0.06);
            } else {
                // Huefte: Lauf senkrecht nach unten.
                lauf = new Vector3f(0f, -1f, 0f);
                oben = new Vector3f(fx, 0f, fz);
                ort = mitte.add(0.0, -0.05, 0.0);
            }
            // The model's barrel lies along its -Z. oben is always horizontal and lauf always
            // points partly down, so the cross products never collapse to zero.
            Vector3f achseZ = new Vector3f(lauf).negate();
            Vector3f achseX = new Vector3f(oben).cross(achseZ).normalize();
            Vector3f achseY = new Vector3f(achseZ).cross(achseX).normalize();
            Quaternionf dreh = new Quaternionf().setFromNormalized(new Matrix3f(achseX, achseY, achseZ));
            pose.pushPose();
            // The pose stack is relative to the camera, so the world position is shifted by the
            // camera position.
            pose.translate(ort.x - cam.x, ort.y - cam.y, ort.z - cam.z);
            pose.rotate(dreh);
            int licht = LightCoordsUtil.getLightCoords(mc.level, BlockPos.containing(ort));
            try {
                ArsenalVr.mitteZeichnen(stack, pose, event.getSubmitNodeCollector(), licht);
            } catch (LinkageError | RuntimeException e) {
                // Ein Fehler beim Zeichnen der Waffe darf den Level-Render nicht abbrechen.
            }
            // popPose stays outside the try block, so the stack stays balanced even when drawing
            // fails.
            pose.popPose();
            // Logs on the first draw and then on every 300th.
            if (VivecraftBridge.TRACE && ++log % 300 == 1) {
                B7Physik.LOGGER.info("B7PHYSIK holster zeichnen {} bei {}", NAME[zone], Waffe.fmt(ort));
            }
        }
    }
}
