// Stand-in for Minecraft: net.minecraft.client.renderer.special.SpecialModelRenderer (code-drawn item model).
package net.minecraft.client.renderer.special;

public interface SpecialModelRenderer<T> {
    interface Unbaked<T> {
    }
}
