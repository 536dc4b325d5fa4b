package de.calsator.neofab.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Deferred holder for an item.
 *
 * @see #createItem(Identifier)
 */
@SuppressWarnings("unused")
public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> implements ItemLike {
	/**
	 * Creates a new DeferredItem to be registered later.
	 * Use {@link #createItem} to create a suitable DeferredItem object.
	 *
	 * @param key The key for the underlying registry.
	 */
	protected DeferredItem(final ResourceKey<Item> key) {
		super(key);
	}

	public static <I extends Item> DeferredItem<I> createItem(Identifier key) {
		// Places the id in the item registry, so lookups go through the vanilla item registry.
		return new DeferredItem<>(ResourceKey.create(Registries.ITEM, key));
	}

	/**
	 * Exposes the item itself from this DeferredItem.
	 */
	@Override
	public Item asItem() {
		// Throws NullPointerException until the item is bound or found in the registry.
		return this.get();
	}

	/**
	 * Creates an ItemStack with the given amount from this DeferredItem.
	 *
	 * @param count The amount of the item stack
	 * @return An ItemStack of this item with the given amount
	 */
	public ItemStack toStack(final int count) {
		// The count is passed to ItemStack unchecked; like asItem(), this fails before the item is
		// registered.
		return new ItemStack(this.get(), count);
	}

	/**
	 * Creates a single ItemStack from this DeferredItem.
	 *
	 * @return An ItemStack of this item with the amount 1
	 */
	public ItemStack toStack() {
		return new ItemStack(this.get());
	}
}
