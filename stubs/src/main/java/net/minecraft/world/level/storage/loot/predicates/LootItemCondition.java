// Stand-in for Minecraft: net.minecraft.world.level.storage.loot.predicates.LootItemCondition (a loot condition, read by its "condition" type).
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Unlike Minecraft's interface, this one does not extend LootContextUser, so it has no validation
 * hooks.
 */
public interface LootItemCondition extends Predicate<LootContext> {
    /** Dispatch ueber LOOT_CONDITION_TYPE nach dem Feld "condition". */
    @SuppressWarnings("unchecked")
    Codec<LootItemCondition> DIRECT_CODEC = BuiltInRegistries.LOOT_CONDITION_TYPE.byNameCodec()
            .dispatch("condition", LootItemCondition::codec, c -> (MapCodec<? extends LootItemCondition>) c);
    /** Nur direkte Bedingungen (keine Verweise auf Praedikat-Dateien). */
    Codec<Holder<LootItemCondition>> CODEC = DIRECT_CODEC.xmap(Holder::direct, Holder::value);

    MapCodec<? extends LootItemCondition> codec();
}
