/*
 * Lets listeners add codecs for range-select item-model properties under an id. Each codec is
 * written directly into the LateBoundIdMapper owned by the caller that posts the event.
 */
package de.calsator.neofab.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.event.IModBusEvent;

import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public class RegisterRangeSelectItemModelPropertyEvent extends Event implements IModBusEvent {
	
	private final ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends RangeSelectItemModelProperty>> zuordnung;
	
	public RegisterRangeSelectItemModelPropertyEvent(ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends RangeSelectItemModelProperty>> zuordnung) {
		this.zuordnung = zuordnung;
	}
	
	public void register(Identifier id, MapCodec<? extends RangeSelectItemModelProperty> codec) {
		// Handling of duplicate ids is left to the mapper.
		zuordnung.put(id, codec);
	}
	
}
