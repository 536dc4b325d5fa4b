// Stand-in for Minecraft: net.minecraft.client.resources.model.sprite.Material (a texture reference; Baked is its resolved form).
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

public class Material {
    private final Identifier texture;

    public Material(Identifier texture) { this.texture = texture; }

    public static class Baked {
    }
}
