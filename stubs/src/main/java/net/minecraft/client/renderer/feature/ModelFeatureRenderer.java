// Stand-in for Minecraft: net.minecraft.client.renderer.feature.ModelFeatureRenderer (draws submitted models; nothing here).
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    /** Abbau-Risse ueber einem Modell. */
    public static class CrumblingOverlay {
    }
}
