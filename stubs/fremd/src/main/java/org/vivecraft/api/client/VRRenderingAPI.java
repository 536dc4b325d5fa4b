// Stand-in for Vivecraft API: org.vivecraft.api.client.VRRenderingAPI (which render pass is drawn; without VR always the vanilla one).
package org.vivecraft.api.client;

public interface VRRenderingAPI {
    static VRRenderingAPI instance() { return Ohne.INSTANZ; }

    boolean isVanillaRenderPass();

    RenderPass getCurrentRenderPass();

    enum RenderPass { VANILLA, LEFT, RIGHT }

    final class Ohne implements VRRenderingAPI {
        static final Ohne INSTANZ = new Ohne();
        private Ohne() {}
        @Override public boolean isVanillaRenderPass() { return true; }
        @Override public RenderPass getCurrentRenderPass() { return RenderPass.VANILLA; }
    }
}
