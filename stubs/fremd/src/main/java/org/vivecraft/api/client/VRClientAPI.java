// Stand-in for Vivecraft API: org.vivecraft.api.client.VRClientAPI (client VR state; off until /b7fremd vr an, poses set by /b7fremd vr hand).
package org.vivecraft.api.client;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.vivecraft.api.data.VRBodyPart;
import org.vivecraft.api.data.VRBodyPartData;
import org.vivecraft.api.data.VRPose;

public interface VRClientAPI {
    static VRClientAPI instance() { return Sitzung.INSTANZ; }

    boolean isVRActive();
    /** Die Pose vor dem Tick, oder null ohne VR. */
    VRPose getPreTickWorldPose();
    boolean isVRInitialized();
    boolean isLeftHanded();
    /** Massstab der Welt (1 = echte Groesse). */
    double getWorldScale();
    /** Posen nach dem Tick im Raum und in der Welt, zum Zeichnen; null ohne VR. */
    VRPose getPostTickRoomPose();
    VRPose getPostTickWorldPose();
    VRPose getWorldRenderPose();
    /** Verlauf der Posen, null ohne VR. */
    org.vivecraft.api.data.VRPoseHistory getHistoricalVRPoses();
    void triggerHapticPulse(VRBodyPart part, float seconds);
    void triggerHapticPulse(VRBodyPart part, float seconds, float frequency, float amplitude, float delay);

    /** Die Sitzung ohne Headset: die Konsole schaltet VR an und stellt Kopf und Controller (Weltkoordinaten). */
    final class Sitzung implements VRClientAPI {
        static final Sitzung INSTANZ = new Sitzung();
        private volatile boolean an;
        private final Map<VRBodyPart, Teil> teile = new EnumMap<>(VRBodyPart.class);
        private final Map<VRBodyPart, Vec3> vorher = new EnumMap<>(VRBodyPart.class);

        private Sitzung() {}

        /** Pose eines Koerperteils; roll in Bogenmass. */
        record Teil(Vec3 getPos, Vec3 getDir, double getRoll) implements VRBodyPartData {
            @Override public Quaternionf getRotation() {
                float gier = (float) Math.atan2(-getDir.x, getDir.z), neigung = (float) Math.asin(-getDir.y);
                return new Quaternionf().rotateY(-gier).rotateX(neigung).rotateZ((float) getRoll);
            }
        }

        public static void schalten(boolean an) { INSTANZ.an = an; }

        public static synchronized void stellen(VRBodyPart teil, Vec3 pos, Vec3 dir, double roll) {
            Teil alt = INSTANZ.teile.put(teil, new Teil(pos, dir.normalize(), roll));
            if (alt != null) INSTANZ.vorher.put(teil, alt.getPos());
        }

        private VRPose pose() {
            if (!an) return null;
            synchronized (Sitzung.class) {
                Map<VRBodyPart, Teil> jetzt = new EnumMap<>(teile);
                return jetzt::get;
            }
        }

        @Override public boolean isVRActive() { return an; }
        @Override public VRPose getPreTickWorldPose() { return pose(); }
        @Override public boolean isVRInitialized() { return an; }
        /**
         * This is always false here, whatever the settings; Vivecraft reports the player's
         * left-handed option.
         */
        @Override public boolean isLeftHanded() { return false; }
        /**
         * The scale is fixed at 1 here; Vivecraft returns the world scale that is currently set.
         */
        @Override public double getWorldScale() { return 1.0; }
        /**
         * This gives the same world-space pose as the world methods, unlike Vivecraft, whose room
         * pose is relative to the room origin.
         */
        @Override public VRPose getPostTickRoomPose() { return pose(); }
        @Override public VRPose getPostTickWorldPose() { return pose(); }
        @Override public VRPose getWorldRenderPose() { return pose(); }
        /** Mittlere Geschwindigkeit: der Weg zwischen den letzten beiden gestellten Posen, verteilt auf die Ticks. */
        @Override public org.vivecraft.api.data.VRPoseHistory getHistoricalVRPoses() {
            if (!an) return null;
            return (part, ticks) -> {
                synchronized (Sitzung.class) {
                    Teil t = teile.get(part);
                    Vec3 alt = vorher.get(part);
                    return t == null || alt == null ? null : t.getPos().subtract(alt).scale(1.0 / Math.max(1, ticks));
                }
            };
        }
        /**
         * Neither pulse method does anything here; Vivecraft makes the controller vibrate.
         */
        @Override public void triggerHapticPulse(VRBodyPart part, float seconds) {}
        @Override public void triggerHapticPulse(VRBodyPart part, float seconds, float frequency, float amplitude, float delay) {}
    }
}
