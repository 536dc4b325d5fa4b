// Stand-in for Minecraft: net.minecraft.world.item.ItemStackTemplate (an immutable item + count to build stacks from).
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public record ItemStackTemplate(Item item, int count) implements ItemInstance {
    public ItemStackTemplate(Item item) { this(item, 1); }

    @Override public Holder<Item> typeHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(item); }

    public ItemStack create() { return new ItemStack(item, count); }
}
