package de.calsator.wracks.client;

import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;
import de.calsator.physik.api.GrabDragApi;
import de.calsator.wracks.B7Wracks;
import de.calsator.wracks.Griff;
import de.calsator.wracks.Maschine;
import de.calsator.wracks.net.WracksNet;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public final class GriffClient implements GrabDragApi.Target {
    static final double ZUG = 0.3;
    static final double SCHWUNG = 1.2;
    /** Abstand, ab dem ein nicht weit genug gezogener Griff losgelassen wird. */
    static final double VERLOREN = 1.2;

    private GriffClient() {}

    /** Meldet den Griff an Containern/Wracks bei b7-physik an. */
    public static void install() {
        GrabDragApi.register(new GriffClient());
        B7Wracks.LOGGER.info("B7WRACKS VR-Griff an Containern/Wracks bei b7-physik angemeldet");
    }

    @Override
    public GrabDragApi.@Nullable Handle grab(Level level, BlockPos pos, BlockState state, Vec3 treffer, boolean vr) {
        // Only a VR hand grabs a machine block; null tells b7-physik this target
        // does not take the grab.
        if (!vr || !Maschine.ist(state)) return null;
        AABB bereich = Griff.bereich(state);
        if (bereich == null) return null;
        // The hit point is turned into machine-local coordinates from the anchor, so the pull area
        // fits any facing.
        if (!bereich.contains(Maschine.lokal(state, Maschine.anker(pos, state), treffer))) return null;
        Vec3 richtung = Griff.zug(state);
        return new GrabDragApi.Handle() {
            final Vec3 start = treffer;
            boolean gesendet;

            @Override public boolean drag(Vec3 jetzt, Vec3 tempo, boolean rechtsklick) {
                // A handle sends at most one packet; once it has sent, every drag ends the grab.
                if (gesendet) return false;
                Vec3 l = Maschine.lokalRichtung(state, jetzt.subtract(start));
                // Only the part of the hand movement along the pull direction counts, in local
                // space: more than 0.3 (ZUG) opens.
                if (l.dot(richtung) > ZUG) return senden();
                // Noch nicht weit genug gezogen: der Griff hält, solange die Hand nahe bleibt.
                return l.length() < VERLOREN;
            }

            @Override public void release(Vec3 tempo, boolean rechtsklick) {
                // On release, the hand's velocity, not an offset from start, is projected onto the
                // pull direction and must exceed SCHWUNG (1.2).
                if (!gesendet && Maschine.lokalRichtung(state, tempo).dot(richtung) > SCHWUNG) senden();
            }

            boolean senden() {
                gesendet = true;
                ClientPacketDistributor.sendToServer(new WracksNet.Aufziehen(pos));
                // Returning false ends the grab, so a drag that has just sent stops at once.
                return false;
            }

            @Override public Component prompt() {
                String id = Maschine.id(state);
                return Component.translatable(id.startsWith("wrack_bus") ? "gui.b7_wracks.griff.klappe"
                        : id.equals("wrack_heli") ? "gui.b7_wracks.griff.schiebetuer" : "gui.b7_wracks.griff.tuer");
            }
        };
    }
}
