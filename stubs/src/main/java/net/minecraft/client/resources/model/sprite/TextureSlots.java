// Stand-in for Minecraft: net.minecraft.client.resources.model.sprite.TextureSlots (resolved texture slots of a model).
package net.minecraft.client.resources.model.sprite;

public class TextureSlots {
}
