// Stand-in for Minecraft: net.minecraft.world.level.storage.ServerLevelData (saved level settings).
package net.minecraft.world.level.storage;

public interface ServerLevelData {
}
