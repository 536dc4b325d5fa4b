// Stand-in for Minecraft: net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState (render state of a block entity).
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
}
