/*
 * Holds a level and a block position together as one value for events about placing blocks.
 * Instances are made only through create, and the two getters return what it stored.
 */
package de.calsator.neofab.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Eine Blockstelle in einer Welt, wie sie Platzier-Ereignisse melden.
 */
public final class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;

    /**
     * Private, so every instance goes through create and always gets an immutable position.
     */
    private BlockSnapshot(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /**
     * The dimension key is NeoForge's way to find the level again; here the level itself is kept,
     * so the key is not stored. The position is made immutable, since callers may pass a mutable
     * one.
     */
    public static BlockSnapshot create(ResourceKey<Level> dimension, Level level, BlockPos pos) {
        return new BlockSnapshot(level, pos.immutable());
    }

    public BlockPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return level;
    }
}
