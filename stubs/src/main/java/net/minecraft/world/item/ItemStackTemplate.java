// Stand-in for Minecraft: net.minecraft.world.item.ItemStackTemplate (an immutable item + count to build stacks from).
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public record ItemStackTemplate(Item item, int count) implements ItemInstance {
    public ItemStackTemplate(Item item) { this(item, 1); }

    public static final com.mojang.serialization.Codec<ItemStackTemplate> CODEC =
            com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
                    BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStackTemplate::item),
                    com.mojang.serialization.Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStackTemplate::count)
            ).apply(i, ItemStackTemplate::new));

    /** Item als Registernummer, dann die Anzahl. */
    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC =
            net.minecraft.network.codec.StreamCodec.composite(
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT.map(BuiltInRegistries.ITEM::byId, BuiltInRegistries.ITEM::getId), ItemStackTemplate::item,
                    net.minecraft.network.codec.ByteBufCodecs.VAR_INT, ItemStackTemplate::count,
                    ItemStackTemplate::new);

    @Override public Holder<Item> typeHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(item); }

    public ItemStack create() { return new ItemStack(item, count); }
}
