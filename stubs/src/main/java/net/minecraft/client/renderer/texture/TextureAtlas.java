// Stand-in for Minecraft: net.minecraft.client.renderer.texture.TextureAtlas (texture atlas; only its block atlas name here).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
}
