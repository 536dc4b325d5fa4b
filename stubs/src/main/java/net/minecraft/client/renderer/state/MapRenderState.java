// Stand-in for Minecraft: net.minecraft.client.renderer.state.MapRenderState (render state of a map).
package net.minecraft.client.renderer.state;

public class MapRenderState {
    public static class MapDecorationRenderState {
    }
}
