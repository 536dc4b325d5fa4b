/*
 * Registers select item-model property types by id into the LateBoundIdMapper passed in by the
 * poster, so the mapping lives on after the event.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.event.IModBusEvent;

import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public class RegisterSelectItemModelPropertyEvent extends Event implements IModBusEvent {
	
	private final ExtraCodecs.LateBoundIdMapper<Identifier, SelectItemModelProperty.Type<?, ?>> zuordnung;
	
	public RegisterSelectItemModelPropertyEvent(ExtraCodecs.LateBoundIdMapper<Identifier, SelectItemModelProperty.Type<?, ?>> zuordnung) {
		this.zuordnung = zuordnung;
	}
	
	public void register(Identifier id, SelectItemModelProperty.Type<?, ?> type) {
		// What happens with a repeated id is decided by the mapper's put.
		zuordnung.put(id, type);
	}
	
}
