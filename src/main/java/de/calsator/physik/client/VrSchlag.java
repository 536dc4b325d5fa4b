package de.calsator.physik.client;

import de.calsator.physik.B7Physik;
import de.calsator.physik.net.Payloads;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;

/**
 * Nahkampfschlag per VR-Trigger: trifft das anvisierte lebende Ziel in
 * {@link #REICHWEITE}, sendet der Client einen {@link Payloads.NahTreffer} mit dem
 * Trefferpunkt und einem Impuls in Richtung des Treffers an den Server.
 */
final class VrSchlag {
    /** 0.8 s bzw. 0.4 s bei 20 TPS. */
    static final int SCHWER_TICKS = 16;
    static final int LEICHT_TICKS = 8;
    static final double SCHWER_TEMPO = 3.9;
    static final double LEICHT_TEMPO = 2.1;
    static final double REICHWEITE = 3.4;

    /**
     * Index 0 is the heavy side, index 1 the light side, as in trigger and strike.
     */
    private static final boolean[] GEDRUECKT = new boolean[2];
    private static final boolean[] SCHLAG = new boolean[2];
    /**
     * Game tick from which each side may send a strike again.
     */
    private static final long[] BEREIT = new long[2];

    private VrSchlag() {
    }

    /**
     * Schlag bei der Trigger-Flanke, je Seite getrennt: nur der erste Tick eines
     * Drucks schlaegt, solange gehalten bleibt das Ergebnis dieses Schlags stehen.
     * Rueckgabe: die Seite hat ein Ziel erwischt.
     */
    static boolean trigger(Minecraft minecraft, boolean schwer, boolean gedrueckt) {
        int i = schwer ? 0 : 1;
        if (!gedrueckt) {
            GEDRUECKT[i] = false;
            SCHLAG[i] = false;
            return false;
        }
        // While the trigger stays held, repeat the first tick's result so the caller keeps holding
        // back its mouse click for the whole press.
        if (GEDRUECKT[i]) {
            return SCHLAG[i];
        }
        GEDRUECKT[i] = true;
        SCHLAG[i] = strike(minecraft, schwer);
        return SCHLAG[i];
    }

    private static boolean strike(Minecraft minecraft, boolean schwer) {
        if (minecraft.player == null || minecraft.level == null) {
            return false;
        }
        if (!(minecraft.hitResult instanceof EntityHitResult hit)
            || hit.getType() != HitResult.Type.ENTITY) {
            return false;
        }
        // Dead targets and the player itself never count as a hit.
        if (!(hit.getEntity() instanceof LivingEntity target) || !target.isAlive() || target == minecraft.player) {
            return false;
        }
        Vec3 trefferPunkt = hit.getLocation();
        Vec3 augen = minecraft.player.getEyePosition();
        if (trefferPunkt == null || augen.distanceTo(trefferPunkt) > REICHWEITE) {
            return false;
        }
        int i = schwer ? 0 : 1;
        long jetzt = minecraft.level.getGameTime();
        // A hit during the lockout still returns true, so the caller sends no mouse click instead;
        // only the packet and haptics are skipped.
        if (jetzt < BEREIT[i]) {
            return true; // Seite gesperrt: gilt trotzdem als Treffer, sendet aber nichts
        }
        // Example: a heavy strike at tick 100 locks that side until tick 116.
        BEREIT[i] = jetzt + (schwer ? SCHWER_TICKS : LEICHT_TICKS);

        // Impuls in Richtung des Trefferpunkts, Betrag nach Schlagart.
        double tempo = schwer ? SCHWER_TEMPO : LEICHT_TEMPO;
        Vec3 nachTreffer = trefferPunkt.subtract(augen);
        double laenge = nachTreffer.length();
        // Scaling by tempo/length gives the impulse exactly the length tempo. Example: a distance
        // of 2 for a heavy strike scales by 1.95 to 3.9. If the eyes and the hit point coincide, a
        // fixed +Z vector avoids dividing by almost zero.
        Vec3 impuls = laenge > 1.0E-4 ? nachTreffer.scale(tempo / laenge) : new Vec3(0, 0, tempo);
        ClientPacketDistributor.sendToServer(new Payloads.NahTreffer(
            target.getId(), (byte) 0, trefferPunkt, impuls), new CustomPacketPayload[0]);

        Haptics.hit(schwer, schwer ? 0.12f : 0.06f);
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK vrschlag {} -> {}", schwer ? "schwer" : "leicht",
                target.getType().toShortString());
        }
        return true;
    }
}
