// Stand-in for Minecraft: net.minecraft.world.level.storage.ServerLevelData (saved level settings).
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface ServerLevelData {
    BlockPos getSpawnPos();
    void setSpawn(BlockPos pos, float angle);
}
