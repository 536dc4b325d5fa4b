// Stand-in for Vivecraft API: org.vivecraft.api.client.VRRenderingAPI (which render pass is drawn: in a VR session the left eye's, without VR the vanilla one).
package org.vivecraft.api.client;

public interface VRRenderingAPI {
    static VRRenderingAPI instance() { return Ohne.INSTANZ; }

    boolean isVanillaRenderPass();

    RenderPass getCurrentRenderPass();

    enum RenderPass { VANILLA, LEFT, RIGHT }

    /**
     * This never gives RIGHT, so only one eye's pass is drawn; Vivecraft draws a separate pass for
     * each eye.
     */
    final class Ohne implements VRRenderingAPI {
        static final Ohne INSTANZ = new Ohne();
        private Ohne() {}
        @Override public boolean isVanillaRenderPass() { return getCurrentRenderPass() == RenderPass.VANILLA; }
        /** Ohne Headset ein Bild je Frame: in der VR-Sitzung das des linken Auges. */
        @Override public RenderPass getCurrentRenderPass() { return VRClientAPI.instance().isVRActive() ? RenderPass.LEFT : RenderPass.VANILLA; }
    }
}
