// Stand-in for Minecraft: net.minecraft.network.syncher.EntityDataSerializer (how one kind of synced entity value is sent).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
