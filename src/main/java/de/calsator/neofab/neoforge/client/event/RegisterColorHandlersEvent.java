/*
 * Two registration events for tinting. One forwards block tint sources to the BlockColors instance
 * it wraps. The other records each colour resolver both in a list builder supplied by the caller
 * and in Fabric's ColorResolverRegistry.
 */
package de.calsator.neofab.neoforge.client.event;

import com.google.common.collect.ImmutableList;

import de.calsator.neofab.bus.api.Event;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.ColorResolverRegistry;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.block.Block;

public class RegisterColorHandlersEvent extends Event {
	
	public static class BlockTintSources extends RegisterColorHandlersEvent {
		
		private final BlockColors farben;
		
		public BlockTintSources(BlockColors farben) {
			this.farben = farben;
		}
		
		public BlockColors getBlockColors() {return this.farben;}
		
		public void register(List<BlockTintSource> list, Block... blocks) {
			this.farben.register(list, blocks);
		}
		
	}
	
	/**
	 * Für die Farbresolver, das ist quasi dasselbe.
	 */
	public static class ColorResolvers extends RegisterColorHandlersEvent {
		
		private final ImmutableList.Builder<ColorResolver> liste;
		
		public ColorResolvers(ImmutableList.Builder<ColorResolver> liste) {
			this.liste = liste;
		}
		
		public void register(ColorResolver r) {
			// The resolver is added to the builder first and then to Fabric. The built list keeps
			// registration order, and a resolver registered twice appears twice in it.
			this.liste.add(r);
			ColorResolverRegistry.register(r);
		}
		
	}
	
}
