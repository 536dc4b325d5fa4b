// Stand-in for Minecraft: net.minecraft.core.HolderOwner (who may serialize a holder).
package net.minecraft.core;

public interface HolderOwner<T> {
    default boolean canSerializeIn(HolderOwner<T> other) {
        return other == this;
    }
}
