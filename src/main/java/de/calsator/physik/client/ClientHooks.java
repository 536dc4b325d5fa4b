/*
 * Client-side handlers, one per network payload, each passing its message on to the client part
 * that acts on it; poke, ballSync and fallenChanged first check for a player or level.
 */
package de.calsator.physik.client;

import de.calsator.physik.B7Physik;
import de.calsator.physik.Messung;
import de.calsator.physik.core.PartDefs;
import de.calsator.physik.entity.BallEntity;
import de.calsator.physik.net.Payloads;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Client-seitige Behandlung der Netz-Payloads.
 */
public final class ClientHooks {

    private ClientHooks() {
    }

    public static void poke(Payloads.Poke p) {
        // Eigene Treffer werden uebersprungen.
        Minecraft mc = Minecraft.getInstance();
        // With no player the poke is applied; only pokes whose source is the local player's own id
        // are skipped.
        if (mc.player == null || p.source() != mc.player.getId()) {
            SwingManager.poke(p.pos(), p.impulse(), p.point(), false);
        }
    }

    public static void noiseHint(Payloads.NoiseHint h) {
        Hud.noise(h.strength());
    }

    public static void haptic(Payloads.Haptic h) {
        // Hand index 0 is passed as true and any other value as false.
        Haptics.hit(h.hand() == 0, h.strength());
    }

    public static void partDefs(Payloads.PartDefs p) {
        PartDefs.loadRaw(p.json());
    }

    public static void perf(Payloads.Perf msg) {
        // Modes 2 and above control the measurement: 2 starts it, and any higher mode logs the
        // report, with the flag true only for 4. Mode 0 builds the perf line and does nothing with
        // it; mode 1 logs it with fps and the potato state.
        if (msg.mode() >= 2) {
            if (msg.mode() == 2) Messung.start();
            else B7Physik.LOGGER.info(Messung.bericht(msg.mode() == 4));
            return;
        }
        String bericht = SwingManager.perfLine();
        if (msg.mode() == 1) {
            SwingManager.log(bericht + " fps=" + Minecraft.getInstance().getFps()
                    + " potato=" + PotatoMode.potato());
        }
    }

    public static void ballSync(Payloads.BallSync u) {
        Minecraft mc = Minecraft.getInstance();
        // Unknown ids and entities that are not balls are ignored.
        if (mc.level != null && mc.level.getEntity(u.id()) instanceof BallEntity ball) {
            ball.applySync(u);
        }
    }

    public static void vrSim(Payloads.VrSim p) {
        VivecraftBridge.simulate(p.hand(), p.pos(), p.vel(), p.grip(), p.ticks());
    }

    public static void fallenChanged(BlockPos p) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            mc.level.getBlockState(p);
            // Block neu zeichnen lassen.
            mc.levelExtractor.blockChanged(p, 8);
        }
    }
}
