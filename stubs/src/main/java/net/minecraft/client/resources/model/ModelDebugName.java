// Stand-in for Minecraft: net.minecraft.client.resources.model.ModelDebugName (a model's name for logs).
package net.minecraft.client.resources.model;

@FunctionalInterface
public interface ModelDebugName {
    String debugName();
}
