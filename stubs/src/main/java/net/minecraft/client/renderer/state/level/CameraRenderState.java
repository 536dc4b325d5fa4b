// Stand-in for Minecraft: net.minecraft.client.renderer.state.level.CameraRenderState (camera render state).
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.culling.Frustum;

public class CameraRenderState {
    public Frustum cullFrustum;
    public net.minecraft.world.phys.Vec3 pos = net.minecraft.world.phys.Vec3.ZERO;
}
