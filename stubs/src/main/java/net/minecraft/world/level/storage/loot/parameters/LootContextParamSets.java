// Stand-in for Minecraft: net.minecraft.world.level.storage.loot.parameters.LootContextParamSets (which values a kind of loot roll gets).
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;
import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    private LootContextParamSets() {}

    public static final ContextKeySet CHEST = new ContextKeySet(Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY));
    /**
     * Unlike Minecraft's block set, which requires the tool, this has no TOOL key.
     */
    public static final ContextKeySet BLOCK = new ContextKeySet(Set.of(LootContextParams.ORIGIN, LootContextParams.BLOCK_STATE,
            LootContextParams.BLOCK_ENTITY, LootContextParams.THIS_ENTITY, LootContextParams.EXPLOSION_RADIUS));
    public static final ContextKeySet ENTITY = new ContextKeySet(Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN));
}
