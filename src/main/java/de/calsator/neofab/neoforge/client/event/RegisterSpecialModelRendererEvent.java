/*
 * Lets listeners register codecs for unbaked special model renderers under an id. Each codec is
 * written directly into the LateBoundIdMapper supplied to the constructor.
 */
package de.calsator.neofab.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.event.IModBusEvent;

import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public class RegisterSpecialModelRendererEvent extends Event implements IModBusEvent  {
	
	private final ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> zuordnung;
	
	public RegisterSpecialModelRendererEvent(ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> zuordnung) {
		this.zuordnung = zuordnung;
	}
	
	public void register(Identifier id, MapCodec<? extends SpecialModelRenderer.Unbaked<?>> codec) {
		// Repeated ids are handled by the mapper, not by this method.
		zuordnung.put(id, codec);
	}
	
}
