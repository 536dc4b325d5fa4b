// Stand-in for Minecraft: net.minecraft.client.renderer.SubmitNodeCollector (collects what a frame draws).
package net.minecraft.client.renderer;

public interface SubmitNodeCollector {
}
