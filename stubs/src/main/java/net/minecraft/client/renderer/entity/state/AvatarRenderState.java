// Stand-in for Minecraft: net.minecraft.client.renderer.entity.state.AvatarRenderState (render state of a player-like avatar).
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends HumanoidRenderState {
}
