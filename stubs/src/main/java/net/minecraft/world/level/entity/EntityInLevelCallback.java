// Stand-in for Minecraft: net.minecraft.world.level.entity.EntityInLevelCallback (the level's hook into an entity).
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

public interface EntityInLevelCallback {
    EntityInLevelCallback NULL = new EntityInLevelCallback() {
        @Override public void onMove() {}
        @Override public void onRemove(Entity.RemovalReason reason) {}
    };

    void onMove();
    void onRemove(Entity.RemovalReason reason);
}
