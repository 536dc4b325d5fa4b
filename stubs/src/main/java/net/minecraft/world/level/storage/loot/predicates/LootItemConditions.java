// Stand-in for Minecraft: net.minecraft.world.level.storage.loot.predicates.LootItemConditions (the vanilla loot condition types, registered at bootstrap).
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class LootItemConditions {
    private LootItemConditions() {}

    /** minecraft:survives_explosion: ohne Explosion immer, sonst mit Wahrscheinlichkeit 1 / Radius. */
    public record ExplosionCondition() implements LootItemCondition {
        public static final MapCodec<ExplosionCondition> CODEC = MapCodec.unit(new ExplosionCondition());

        @Override public boolean test(LootContext kontext) {
            Float radius = kontext.getOptionalParameter(LootContextParams.EXPLOSION_RADIUS);
            return radius == null || kontext.getRandom().nextFloat() <= 1.0F / radius;
        }

        @Override public MapCodec<? extends LootItemCondition> codec() { return CODEC; }
    }

    public static final MapCodec<ExplosionCondition> SURVIVES_EXPLOSION = Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
            Identifier.withDefaultNamespace("survives_explosion"), ExplosionCondition.CODEC);
}
