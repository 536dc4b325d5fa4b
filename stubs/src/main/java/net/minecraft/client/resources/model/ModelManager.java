// Stand-in for Minecraft: net.minecraft.client.resources.model.ModelManager (holds the baked models).
package net.minecraft.client.resources.model;

public class ModelManager {
}
