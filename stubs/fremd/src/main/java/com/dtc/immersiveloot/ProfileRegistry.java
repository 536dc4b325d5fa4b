// Stand-in for b7-loot: com.dtc.immersiveloot.ProfileRegistry (loot profiles by block).
package com.dtc.immersiveloot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class ProfileRegistry {
    private static final Map<Block, FurnitureProfile> PROFILE = new ConcurrentHashMap<>();

    private ProfileRegistry() {}

    public static void register(Block block, FurnitureProfile profile) {
        PROFILE.put(block, profile);
    }

    /** Das Profil des Blocks, oder null, wenn er keins hat. */
    public static FurnitureProfile forState(Level level, BlockState state) {
        return PROFILE.get(state.getBlock());
    }
}
