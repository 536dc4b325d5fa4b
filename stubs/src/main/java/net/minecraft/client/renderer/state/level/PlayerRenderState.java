// Stand-in for Minecraft: net.minecraft.client.renderer.state.level.PlayerRenderState (first-person player render state).
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerRenderState {
    public AvatarRenderState avatarRenderState;
}
