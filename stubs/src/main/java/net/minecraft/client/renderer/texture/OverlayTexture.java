// Stand-in for Minecraft: net.minecraft.client.renderer.texture.OverlayTexture (hurt/flash overlay coordinates).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Kein Overlay: u 0, v 10. */
    public static final int NO_OVERLAY = 10 << 16;
}
