/*
 * Registers sprite-source codecs by id into the LateBoundIdMapper handed in by the poster, so the
 * registrations outlive the event object.
 */
package de.calsator.neofab.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.event.IModBusEvent;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public class RegisterSpriteSourcesEvent extends Event implements IModBusEvent {
	
	private final ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends SpriteSource>> zuordnung;
	
	public RegisterSpriteSourcesEvent(ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends SpriteSource>> zuordnung) {
		this.zuordnung = zuordnung;
	}
	
	public void register(Identifier id, MapCodec<? extends SpriteSource> source) {
		// Duplicate handling is left to the mapper's put.
		zuordnung.put(id, source);
	}
	
}
