// Stand-in for Minecraft: net.minecraft.world.level.storage.loot.parameters.LootContextParams (keys of loot context values).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.phys.Vec3;

/**
 * Only five keys here; Minecraft's class also has others, such as tool and damage_source.
 */
public final class LootContextParams {
    private LootContextParams() {}

    public static final ContextKey<net.minecraft.world.entity.Entity> THIS_ENTITY = ContextKey.vanilla("this_entity");
    public static final ContextKey<Vec3> ORIGIN = ContextKey.vanilla("origin");
    public static final ContextKey<net.minecraft.world.level.block.state.BlockState> BLOCK_STATE = ContextKey.vanilla("block_state");
    public static final ContextKey<net.minecraft.world.level.block.entity.BlockEntity> BLOCK_ENTITY = ContextKey.vanilla("block_entity");
    public static final ContextKey<Float> EXPLOSION_RADIUS = ContextKey.vanilla("explosion_radius");
}
