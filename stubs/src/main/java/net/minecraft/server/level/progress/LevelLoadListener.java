// Stand-in for Minecraft: net.minecraft.server.level.progress.LevelLoadListener (progress of level loading; not shown here).
package net.minecraft.server.level.progress;

public interface LevelLoadListener {
    LevelLoadListener NOOP = new LevelLoadListener() {};
}
