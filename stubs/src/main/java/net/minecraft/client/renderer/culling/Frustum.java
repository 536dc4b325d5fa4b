// Stand-in for Minecraft: net.minecraft.client.renderer.culling.Frustum (view frustum).
package net.minecraft.client.renderer.culling;

/**
 * Has no members here, unlike Minecraft's Frustum, which tests boxes against the view.
 */
public class Frustum {
}
