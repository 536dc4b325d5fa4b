// Stand-in for Minecraft: net.minecraft.world.level.storage.loot.parameters.LootContextParamSets (which values a kind of loot roll gets).
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;
import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    private LootContextParamSets() {}

    public static final ContextKeySet CHEST = new ContextKeySet(Set.of(LootContextParams.ORIGIN));
}
