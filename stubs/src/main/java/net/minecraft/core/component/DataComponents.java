// Stand-in for Minecraft: net.minecraft.core.component.DataComponents (the vanilla item component types the shim reads).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", Codec.INT);
    public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.INT);
    /**
     * A type given a null codec here has no persistent codec, so isTransient is true for it. In
     * the game these components are all saved with codecs.
     */
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", ItemEnchantments.CODEC);
    public static final DataComponentType<BlocksAttacks> BLOCKS_ATTACKS = register("blocks_attacks", null);
    public static final DataComponentType<Identifier> ITEM_MODEL = register("item_model", Identifier.CODEC);
    public static final DataComponentType<net.minecraft.world.item.component.CustomModelData> CUSTOM_MODEL_DATA = register("custom_model_data", null);
    public static final DataComponentType<net.minecraft.world.item.component.Weapon> WEAPON = register("weapon", null);
    public static final DataComponentType<net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent>> BREAK_SOUND = register("break_sound", null);
    public static final DataComponentType<Identifier> TOOLTIP_STYLE = register("tooltip_style", Identifier.CODEC);
    public static final DataComponentType<net.minecraft.world.item.Rarity> RARITY = register("rarity", null);
    public static final DataComponentType<net.minecraft.world.food.FoodProperties> FOOD = register("food", null);
    public static final DataComponentType<net.minecraft.world.item.component.Consumable> CONSUMABLE = register("consumable", null);
    public static final DataComponentType<net.minecraft.world.item.equipment.Equippable> EQUIPPABLE = register("equippable", null);
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override", Codec.BOOL);
    public static final DataComponentType<net.minecraft.world.item.component.BlockItemStateProperties> BLOCK_STATE = register("block_state",
            Codec.unboundedMap(Codec.STRING, Codec.STRING).xmap(net.minecraft.world.item.component.BlockItemStateProperties::new,
                    net.minecraft.world.item.component.BlockItemStateProperties::properties));
    public static final DataComponentType<net.minecraft.world.item.component.CustomData> CUSTOM_DATA = register("custom_data", net.minecraft.world.item.component.CustomData.CODEC);
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.INT);
    public static final DataComponentType<net.minecraft.network.chat.Component> CUSTOM_NAME = register("custom_name", null);
    public static final DataComponentType<net.minecraft.network.chat.Component> ITEM_NAME = register("item_name", null);
    public static final DataComponentType<net.minecraft.world.item.component.WrittenBookContent> WRITTEN_BOOK_CONTENT = register("written_book_content", null);

    private DataComponents() {}

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        DataComponentType.Builder<T> b = DataComponentType.builder();
        // No network codec is set for any type, unlike the game, where these components are synced
        // to clients.
        if (codec != null) b.persistent(codec);
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), b.build());
    }
}
