// Stand-in for Minecraft: net.minecraft.client.resources.model.sprite.Material (a texture reference; Baked is its resolved form).
package net.minecraft.client.resources.model.sprite;

public class Material {
    public static class Baked {
    }
}
