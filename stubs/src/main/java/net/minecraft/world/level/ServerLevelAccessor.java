// Stand-in for Minecraft: net.minecraft.world.level.ServerLevelAccessor (level access on the server, down to its ServerLevel).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
