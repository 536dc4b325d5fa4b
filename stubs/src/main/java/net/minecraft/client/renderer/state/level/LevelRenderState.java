// Stand-in for Minecraft: net.minecraft.client.renderer.state.level.LevelRenderState (per-frame level render state).
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public BlockOutlineRenderState blockOutlineRenderState;
}
