// Stand-in for Minecraft: net.minecraft.client.renderer.texture.atlas.SpriteSources (plain; only named as a type).
package net.minecraft.client.renderer.texture.atlas;

public class SpriteSources {
}
