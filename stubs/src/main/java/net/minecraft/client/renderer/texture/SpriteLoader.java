// Stand-in for Minecraft: net.minecraft.client.renderer.texture.SpriteLoader (loads texture atlases).
package net.minecraft.client.renderer.texture;

public class SpriteLoader {
    public record Preparations() {
    }
}
