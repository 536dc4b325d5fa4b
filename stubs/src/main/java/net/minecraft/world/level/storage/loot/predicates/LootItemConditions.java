// Stand-in for Minecraft: net.minecraft.world.level.storage.loot.predicates.LootItemConditions (the vanilla loot condition types, registered at bootstrap).
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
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

    /** minecraft:block_state_property: der gewuerfelte Zustand ist der Block und hat die genannten Werte. */
    public record LootItemBlockStatePropertyCondition(Identifier block, Map<String, String> properties) implements LootItemCondition {
        /**
         * The block is a bare Identifier, so an unknown block id decodes here, where Minecraft's
         * registry-backed codec rejects it.
         */
        public static final MapCodec<LootItemBlockStatePropertyCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Identifier.CODEC.fieldOf("block").forGetter(LootItemBlockStatePropertyCondition::block),
                Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("properties", Map.of()).forGetter(LootItemBlockStatePropertyCondition::properties))
                .apply(i, LootItemBlockStatePropertyCondition::new));

        @Override public boolean test(LootContext kontext) {
            BlockState zustand = kontext.getOptionalParameter(LootContextParams.BLOCK_STATE);
            if (zustand == null || !BuiltInRegistries.BLOCK.getKey(zustand.getBlock()).equals(block)) return false;
            // Only exact string values match, without the min/max ranges Minecraft's
            // StatePropertiesPredicate accepts; a listed property the block lacks is skipped here,
            // where Minecraft fails the condition.
            for (Property<?> p : zustand.getProperties())
                if (properties.containsKey(p.getName()) && !properties.get(p.getName()).equals(p.getName(zustand.getValue(p)))) return false;
            return true;
        }

        @Override public MapCodec<? extends LootItemCondition> codec() { return CODEC; }
    }

    public static final MapCodec<LootItemBlockStatePropertyCondition> BLOCK_STATE_PROPERTY = Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
            Identifier.withDefaultNamespace("block_state_property"), LootItemBlockStatePropertyCondition.CODEC);
    public static final MapCodec<ExplosionCondition> SURVIVES_EXPLOSION = Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
            Identifier.withDefaultNamespace("survives_explosion"), ExplosionCondition.CODEC);
}
