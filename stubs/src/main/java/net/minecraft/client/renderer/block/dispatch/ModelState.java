// Stand-in for Minecraft: net.minecraft.client.renderer.block.dispatch.ModelState (model rotation and transform).
package net.minecraft.client.renderer.block.dispatch;

public interface ModelState {
}
