// Stand-in for Vivecraft API: org.vivecraft.api.client.VRClientAPI (client VR state; here VR is never active).
package org.vivecraft.api.client;

import org.vivecraft.api.data.VRPose;

public interface VRClientAPI {
    static VRClientAPI instance() { return Ohne.INSTANZ; }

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

    void triggerHapticPulse(org.vivecraft.api.data.VRBodyPart part, float seconds);

    void triggerHapticPulse(org.vivecraft.api.data.VRBodyPart part, float seconds, float frequency, float amplitude, float delay);

    /** Ohne Headset: kein VR, keine Pose. */
    final class Ohne implements VRClientAPI {
        static final Ohne INSTANZ = new Ohne();
        private Ohne() {}
        @Override public boolean isVRActive() { return false; }
        @Override public VRPose getPreTickWorldPose() { return null; }
        @Override public boolean isVRInitialized() { return false; }
        @Override public boolean isLeftHanded() { return false; }
        @Override public double getWorldScale() { return 1.0; }
        @Override public VRPose getPostTickRoomPose() { return null; }
        @Override public VRPose getPostTickWorldPose() { return null; }
        @Override public VRPose getWorldRenderPose() { return null; }
        @Override public org.vivecraft.api.data.VRPoseHistory getHistoricalVRPoses() { return null; }
        @Override public void triggerHapticPulse(org.vivecraft.api.data.VRBodyPart part, float seconds) {}
        @Override public void triggerHapticPulse(org.vivecraft.api.data.VRBodyPart part, float seconds, float frequency, float amplitude, float delay) {}
    }
}
