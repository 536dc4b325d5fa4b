// Stand-in for Minecraft: net.minecraft.client.renderer.GameRenderer (draws a frame; nothing here).
package net.minecraft.client.renderer;

import net.minecraft.client.DeltaTracker;

public class GameRenderer {
    private final net.minecraft.client.Camera mainCamera = new net.minecraft.client.Camera();

    public net.minecraft.client.Camera mainCamera() { return mainCamera; }

    public void render(DeltaTracker zeit, boolean tick) {
    }
}
