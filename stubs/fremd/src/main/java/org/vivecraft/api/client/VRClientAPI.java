// Stand-in for Vivecraft API: org.vivecraft.api.client.VRClientAPI (client VR state; here VR is never active).
package org.vivecraft.api.client;

import org.vivecraft.api.data.VRPose;

public interface VRClientAPI {
    static VRClientAPI instance() { return Ohne.INSTANZ; }

    boolean isVRActive();

    /** Die Pose vor dem Tick, oder null ohne VR. */
    VRPose getPreTickWorldPose();

    /** Ohne Headset: kein VR, keine Pose. */
    final class Ohne implements VRClientAPI {
        static final Ohne INSTANZ = new Ohne();
        private Ohne() {}
        @Override public boolean isVRActive() { return false; }
        @Override public VRPose getPreTickWorldPose() { return null; }
    }
}
