// Stand-in for Minecraft: net.minecraft.client.renderer.texture.atlas.SpriteSource (source of atlas sprites).
package net.minecraft.client.renderer.texture.atlas;

public interface SpriteSource {
}
