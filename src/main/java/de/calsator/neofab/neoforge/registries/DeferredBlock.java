/*
 * Types a DeferredHolder to the block registry, so its value is a Block subtype T; all lookup
 * behaviour comes from DeferredHolder.
 */
package de.calsator.neofab.neoforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

/**
 * Deferred holder for a block.
 */
public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> {
	/**
	 * Creates a new DeferredBlock to be registered later.
	 *
	 * @param key The key for the underlying registry.
	 */
	protected DeferredBlock(final ResourceKey<Block> key) {
		super(key);
	}
}
