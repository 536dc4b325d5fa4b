/*
 * Fires a one-handed gun held in the off hand from the left trigger, on the client. abzug receives
 * the trigger state and decides from the fire mode and a time gate whether to shoot. When it
 * shoots, it sends a NebenSchuss request to the server, then plays local effects and recoil on the
 * left hand. Static fields carry state between calls: the previous trigger state, the next allowed
 * shot time, a request counter, the rest of a burst, and shots sent but not yet seen in the gun's
 * round count. aktiv decides whether this path applies, and abbrechen clears the held trigger and
 * any running burst.
 */
package de.calsator.physik.client.vr;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.client.VivecraftBridge;
import de.calsator.physik.net.Payloads;

import org.jspecify.annotations.Nullable;

/**
 * Waffe in der zweiten Hand. Der linke Trigger feuert eine einhändige Waffe,
 * solange sie in der Nebenhand hängt. Läuft als eigener Schusspfad neben
 * {@link Waffe}; Rückstoß bewegt die tatsächliche Schusshand.
 */
public final class NebenWaffe {
    private NebenWaffe() {}

    /**
     * Trigger state from the previous abzug call, used to detect a fresh press.
     */
    private static boolean unten;
    /**
     * Earliest time in milliseconds for the next shot; abzug returns early before it.
     */
    private static long naechsterMs;
    /**
     * Request id counter; each shot uses the pre-incremented value, so the first id is 0x40000001.
     */
    private static int seq = 0x40000000;

    // Schüsse, die noch nicht im Rundenstand der Waffe angekommen sind.
    private static int ausstehend;
    private static long ausstehendMs;
    /**
     * Starts at -1 so the first abzug call always counts as a change and clears ausstehend.
     */
    private static int letzteRunden = -1;
    /**
     * Shots still left in the current burst.
     */
    private static int stossRest;

    public static boolean an() {
        // If reading the option throws a RuntimeException, the off-hand path counts as enabled.
        try {
            return PhysikConfig.C_VR_BEIDHAENDIG.get();
        } catch (RuntimeException frueh) {
            return true;
        }
    }

    /** Nebenhand-Schuss braucht alles zusammen: Arsenal da, Opt-in an, Vivecraft aktiv, einhändige Waffe in der Nebenhand. */
    public static boolean aktiv(net.minecraft.client.player.@Nullable LocalPlayer p) {
        return p != null && Waffe.ARSENAL && an() && VivecraftBridge.active()
            && ArsenalVr.einhand(p.getOffhandItem());
    }

    /**
     * Usable rounds are magazine ammo plus one if the gun uses a chamber that holds a round, e.g.
     * 7 + 1 = 8.
     */
    private static int runden(net.minecraft.world.item.ItemStack st, de.morau.b7arsenal.core.data.GunDef d) {
        var s = de.morau.b7arsenal.core.gun.GunStacks.state(st);
        return s.ammo() + (d.usesChamber() && s.chambered() ? 1 : 0);
    }

    /** Setzt Abzug und Salvenrest zurück. */
    public static void abbrechen() {
        unten = false;
        stossRest = 0;
    }

    /** Trigger der Nebenhand: AUTO feuert, solange gedrückt; BURST zählt eine Salve ab. */
    public static void abzug(net.minecraft.client.player.LocalPlayer p, boolean gedrueckt) {
        // frisch is true only on the call where the trigger goes from released to pressed.
        boolean frisch = gedrueckt && !unten;
        unten = gedrueckt;

        var st = p.getOffhandItem();
        var gun = de.morau.b7arsenal.core.data.Defs.gun(st);
        if (gun == null) return;
        var gs = de.morau.b7arsenal.core.gun.GunStats.of(st, p);
        if (gs == null) return;
        long now = net.minecraft.util.Util.getMillis();

        int runden = runden(st, gun);
        // A changed round count means the server state has caught up, so the pending shots are
        // dropped.
        if (runden != letzteRunden) {
            ausstehend = 0;
            letzteRunden = runden;
        }
        // Pending shots not reflected within 600 ms are cleared so they stop lowering the expected
        // count.
        if (ausstehend > 0 && now - ausstehendMs > 600) ausstehend = 0;
        boolean feuern;
        if (gs.mode == de.morau.b7arsenal.core.gun.FireMode.AUTO) {
            feuern = gedrueckt;
        } else if (gs.mode == de.morau.b7arsenal.core.gun.FireMode.BURST) {
            // A fresh press loads a full burst, at least one shot.
            if (frisch) stossRest = Math.max(1, gs.burstCount);
            feuern = stossRest > 0;
        } else {
            feuern = frisch;
        }
        // Held AUTO and running bursts are also held back until naechsterMs, so they fire at the
        // gated rate.
        if (!feuern || now < naechsterMs) return;

        var nss = de.morau.b7arsenal.core.gun.GunStacks.state(st);
        // Subtracting pending shots avoids firing rounds the server has not yet removed: 3 rounds
        // with 3 pending gives 0 and counts as empty.
        int erwartet = runden - ausstehend;
        boolean leer = erwartet <= 0
            || (gun.usesChamber() && !nss.chambered() && ausstehend == 0)
            || (de.calsator.physik.client.vr.ArsenalVr.magRaus(st) && erwartet <= 0);
        if (leer) {
            stossRest = 0;
            // The dry feedback plays only on a fresh press, not on every held call.
            if (frisch) trocken(p, gun);
            return;
        }

        float[] ziel = Waffe.zielNeben(p);
        if (ziel == null) return;
        int flags = 0;
        // A later shot of a burst: the rest has already dropped below the full count.
        boolean nachburst = gs.mode == de.morau.b7arsenal.core.gun.FireMode.BURST && stossRest < Math.max(1, gs.burstCount);
        if (nachburst) flags |= 4;
        if (p.isShiftKeyDown()) flags |= 1;
        int rid = ++seq;
        de.calsator.neofab.neoforge.client.network.ClientPacketDistributor.sendToServer(
            new Payloads.NebenSchuss(rid, ziel[0], ziel[1], flags));
        ausstehend++;
        ausstehendMs = now;
        // Folgeschuss im Burst nimmt die kurze Taktzeit, nur der Salvenabschluss
        // zahlt die Feuerratenpause.
        float interval = (nachburst || gs.mode == de.morau.b7arsenal.core.gun.FireMode.BURST && stossRest > 1)
            ? gs.burstIntervalMs : gs.intervalMs;
        // The last shot of a burst waits the longer of the normal interval and the burst cooldown.
        if (gs.mode == de.morau.b7arsenal.core.gun.FireMode.BURST && stossRest == 1) interval = Math.max(gs.intervalMs, gs.burstCooldownMs);
        // Mindestens 30 ms Abstand, dazu 4 % Puffer.
        naechsterMs = now + (long) Math.ceil(Math.max(30, interval) * 1.04f);
        if (stossRest > 0) stossRest--;
        darstellen(p, st, gun, gs, ziel, erwartet <= 0);
        // Rückstoß auf die Schusshand (links), nicht auf die Rechte.
        Waffe.geschossen(Waffe.L, gs.recoilPitch);
        if (VivecraftBridge.TRACE)
            B7Physik.LOGGER.info("B7PHYSIK nebenhand abzug {} seq={} runden={} ausstehend={}",
                gun.id, rid, runden, ausstehend);
    }

    /** Spielt die Schuss-Effekte lokal über ClientFx ab. */
    private static void darstellen(net.minecraft.client.player.LocalPlayer p, net.minecraft.world.item.ItemStack st,
                                    de.morau.b7arsenal.core.data.GunDef gun,
                                    de.morau.b7arsenal.core.gun.GunStats gs, float[] ziel, boolean leer) {
        try {
            var dir = net.minecraft.world.phys.Vec3.directionFromRotation(ziel[1], ziel[0]);
            // The muzzle point is moved 0.6 blocks back along the shot direction; ziel[0] is yaw
            // and ziel[1] pitch.
            var muendung = Waffe.muendung(Waffe.L).subtract(dir.scale(0.6));
            // Effect flags: 1 for silenced, 4 for empty.
            int flags = (gs.silenced ? 1 : 0) | (leer ? 4 : 0);
            de.morau.b7arsenal.client.fx.ClientFx.onShotFx(new de.morau.b7arsenal.core.net.ShotFxS2C(
                Integer.MIN_VALUE, gun.id,
                muendung.x, muendung.y, muendung.z, ziel[0], ziel[1], 0f, p.getRandom().nextLong(), Math.max(1, gs.pellets), flags));
        } catch (LinkageError | RuntimeException err) {
            if (VivecraftBridge.TRACE) B7Physik.LOGGER.info("B7PHYSIK nebenhand darstellung: {}", err.toString());
        }
    }

    /**
     * Feedback for an empty trigger pull; the haptic pulse still runs if the sound lookup throws.
     */
    private static void trocken(net.minecraft.client.player.LocalPlayer p, de.morau.b7arsenal.core.data.GunDef gun) {
        try {
            var vis = de.morau.b7arsenal.client.render.GunAssets.gun(gun.id);
            if (vis != null) de.morau.b7arsenal.client.fx.GunSounds.dry(p, vis.display);
        } catch (LinkageError | RuntimeException ignored) {}
        // Leerer Druck bleibt spürbar: schwacher Haptik-Impuls.
        VivecraftBridge.pulse(false, 0.015f, 0.2f);
        if (VivecraftBridge.TRACE) B7Physik.LOGGER.info("B7PHYSIK nebenhand leer {}", gun.id);
    }
}
