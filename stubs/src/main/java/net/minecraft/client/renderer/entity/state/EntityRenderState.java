// Stand-in for Minecraft: net.minecraft.client.renderer.entity.state.EntityRenderState (render state of an entity).
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public int lightCoords;
    public double x, y, z;
    public int outlineColor;
}
