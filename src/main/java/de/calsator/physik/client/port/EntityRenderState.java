/*
 * Mutable render fields. lightCoords starts at 0xF000F0, and every other field starts at zero.
 */
package de.calsator.physik.client.port;

/** Vereinfachtes Stand-in für EntityRenderState. */
public class EntityRenderState {
    public int lightCoords = 0xF000F0;
    public int outlineColor;
    public float partialTick;
    public double x;
    public double y;
    public double z;
}
