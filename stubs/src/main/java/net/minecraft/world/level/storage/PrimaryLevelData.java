// Stand-in for Minecraft: net.minecraft.world.level.storage.PrimaryLevelData (the overworld's saved settings; kept in memory).
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public class PrimaryLevelData implements ServerLevelData {
    private BlockPos spawnPos = BlockPos.ZERO;
    private float spawnAngle;

    @Override public BlockPos getSpawnPos() { return spawnPos; }
    @Override public void setSpawn(BlockPos pos, float angle) { spawnPos = pos.immutable(); spawnAngle = angle; }
    public float getSpawnAngle() { return spawnAngle; }
}
