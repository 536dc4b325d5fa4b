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
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", null);
    public static final DataComponentType<BlocksAttacks> BLOCKS_ATTACKS = register("blocks_attacks", null);
    public static final DataComponentType<Identifier> TOOLTIP_STYLE = register("tooltip_style", Identifier.CODEC);

    private DataComponents() {}

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        DataComponentType.Builder<T> b = DataComponentType.builder();
        if (codec != null) b.persistent(codec);
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), b.build());
    }
}
