// Stand-in for Minecraft: net.minecraft.core.registries.Registries (registry keys).
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class Registries {
    private Registries() {}

    private static <T> ResourceKey<Registry<T>> k(String name) {
        return ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(name));
    }

    public static final ResourceKey<Registry<Block>> BLOCK = k("block");
    public static final ResourceKey<Registry<Item>> ITEM = k("item");
    public static final ResourceKey<Registry<net.minecraft.world.level.material.Fluid>> FLUID = k("fluid");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = k("entity_type");
    public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE = k("block_entity_type");
    public static final ResourceKey<Registry<DataComponentType<?>>> DATA_COMPONENT_TYPE = k("data_component_type");
    public static final ResourceKey<Registry<DataComponentType<?>>> ENCHANTMENT_EFFECT_COMPONENT_TYPE = k("enchantment_effect_component_type");
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = k("sound_event");
    public static final ResourceKey<Registry<MenuType<?>>> MENU = k("menu");
    public static final ResourceKey<Registry<RecipeType<?>>> RECIPE_TYPE = k("recipe_type");
    public static final ResourceKey<Registry<RecipeSerializer<?>>> RECIPE_SERIALIZER = k("recipe_serializer");
    public static final ResourceKey<Registry<net.minecraft.world.item.crafting.Recipe<?>>> RECIPE = k("recipe");
    public static final ResourceKey<Registry<net.minecraft.world.item.crafting.RecipePropertySet>> RECIPE_PROPERTY_SET = k("recipe_property_set");
    public static final ResourceKey<Registry<net.minecraft.world.damagesource.DamageType>> DAMAGE_TYPE = k("damage_type");
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = k("creative_mode_tab");
    public static final ResourceKey<Registry<MapCodec<?>>> LOOT_CONDITION_TYPE = k("loot_condition_type");
    public static final ResourceKey<Registry<net.minecraft.world.level.Level>> DIMENSION = k("dimension");
    public static final ResourceKey<Registry<net.minecraft.world.effect.MobEffect>> MOB_EFFECT = k("mob_effect");
    public static final ResourceKey<Registry<MapCodec<? extends net.minecraft.world.level.levelgen.feature.Feature>>> FEATURE_TYPE = k("worldgen/feature");
    // Datengetriebene Register (liegen beim Server)
    public static final ResourceKey<Registry<Biome>> BIOME = k("worldgen/biome");
    public static final ResourceKey<Registry<net.minecraft.world.level.storage.loot.LootTable>> LOOT_TABLE = k("loot_table");
    public static final ResourceKey<Registry<PlacedFeature>> PLACED_FEATURE = k("worldgen/placed_feature");
    public static final ResourceKey<Registry<net.minecraft.world.level.levelgen.feature.ConfiguredFeature>> CONFIGURED_FEATURE = k("worldgen/configured_feature");
    public static final ResourceKey<Registry<net.minecraft.world.item.enchantment.Enchantment>> ENCHANTMENT = k("enchantment");
    public static final ResourceKey<Registry<net.minecraft.world.entity.animal.feline.CatVariant>> CAT_VARIANT = k("cat_variant");
    public static final ResourceKey<Registry<net.minecraft.world.entity.animal.frog.FrogVariant>> FROG_VARIANT = k("frog_variant");
}
