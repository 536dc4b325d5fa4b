// Stand-in for Minecraft: net.minecraft.client.renderer.state.level.BlockOutlineRenderState (outline of the targeted block).
package net.minecraft.client.renderer.state.level;

public class BlockOutlineRenderState {
}
