// Stand-in for Minecraft: net.minecraft.core.registries.BuiltInRegistries (the built-in registries, filled at bootstrap).
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Registry.ROOT_REGISTRY_NAME));

    /**
     * neu only creates an empty registry and registers it. Unlike the game, no bootstrap step
     * fills it with default entries.
     */
    private static <T> Registry<T> neu(ResourceKey<Registry<T>> key) {
        MappedRegistry<T> r = new MappedRegistry<>(key);
        Registry.register(REGISTRY, key.identifier(), r);
        return r;
    }

    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = neu(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<DataComponentType<?>> ENCHANTMENT_EFFECT_COMPONENT_TYPE = neu(Registries.ENCHANTMENT_EFFECT_COMPONENT_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = neu(Registries.SOUND_EVENT);
    // Fluide vor Bloecken (wie im Spiel): Fluessigkeitsbloecke brauchen ihr Fluid.
    public static final Registry<net.minecraft.world.level.material.Fluid> FLUID = neu(Registries.FLUID);
    public static final Registry<Block> BLOCK = neu(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = neu(Registries.ENTITY_TYPE);
    public static final Registry<Item> ITEM = neu(Registries.ITEM);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = neu(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = neu(Registries.MENU);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = neu(Registries.RECIPE_TYPE);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = neu(Registries.RECIPE_SERIALIZER);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = neu(Registries.CREATIVE_MODE_TAB);
    public static final Registry<MapCodec<?>> LOOT_CONDITION_TYPE = neu(Registries.LOOT_CONDITION_TYPE);
    public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = neu(Registries.MOB_EFFECT);
    public static final Registry<MapCodec<? extends net.minecraft.world.level.levelgen.feature.Feature>> FEATURE_TYPE = neu(Registries.FEATURE_TYPE);
}
