// Stand-in for Minecraft: net.minecraft.world.level.BaseSpawner (a monster spawner's logic).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public abstract class BaseSpawner {
    private EntityType<?> art;
    private int spawnDelay = 20;

    public void setEntityId(EntityType<?> type) { art = type; }

    /** Zaehlt herunter und laesst dann ein Wesen neben dem Spawner entstehen, wenn es dort darf. */
    public void serverTick(ServerLevel level, BlockPos pos) {
        if (art == null) return;
        // Counts down even with no player near, unlike Minecraft, which waits for a nearby player;
        // it then resets to a fixed 200 ticks, not a random 200 to 800.
        if (spawnDelay > 0) { spawnDelay--; return; }
        spawnDelay = 200;
        Entity e = art.create(level, EntitySpawnReason.SPAWNER);
        if (e == null) return;
        e.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        if (e instanceof Mob mob && !mob.checkSpawnRules(level, EntitySpawnReason.SPAWNER)) return;
        level.addFreshEntity(e);
    }
}
