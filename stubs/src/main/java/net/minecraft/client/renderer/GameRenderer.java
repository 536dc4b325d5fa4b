// Stand-in for Minecraft: net.minecraft.client.renderer.GameRenderer (draws a frame; nothing here).
package net.minecraft.client.renderer;

import net.minecraft.client.DeltaTracker;

public class GameRenderer {
    public void render(DeltaTracker zeit, boolean tick) {
    }
}
