// Stand-in for Minecraft: net.minecraft.client.renderer.special.SpecialModelRenderers (plain; only named as a type).
package net.minecraft.client.renderer.special;

public class SpecialModelRenderers {
}
