/*
 * Lets listeners add codecs for conditional item-model properties under an id. Each codec goes
 * straight into the LateBoundIdMapper handed to the constructor. What happens when an id is
 * registered twice is decided by that mapper's put, not by this class.
 */
package de.calsator.neofab.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.event.IModBusEvent;

import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public class RegisterConditionalItemModelPropertyEvent extends Event implements IModBusEvent {
	
	private final ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends ConditionalItemModelProperty>> zuordnung;
	
	public RegisterConditionalItemModelPropertyEvent(ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends ConditionalItemModelProperty>> zuordnung) {
		this.zuordnung = zuordnung;
	}
	
	public void register(Identifier id, MapCodec<? extends ConditionalItemModelProperty> codec) {
		zuordnung.put(id, codec);
	}
	
}
