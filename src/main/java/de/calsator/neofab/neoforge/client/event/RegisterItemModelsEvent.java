/*
 * Registers item-model codecs by id into the LateBoundIdMapper given to the constructor, so the
 * registrations outlive the event object.
 */
package de.calsator.neofab.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.event.IModBusEvent;

import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public class RegisterItemModelsEvent extends Event implements IModBusEvent {
	
	private final ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends ItemModel.Unbaked>> zuordnung;
	
	public RegisterItemModelsEvent(ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends ItemModel.Unbaked>> zuordnung) {
		this.zuordnung = zuordnung;
	}
	
	public void register(Identifier id, MapCodec<? extends ItemModel.Unbaked> codec) {
		// Repeated ids are handled by the mapper's put.
		zuordnung.put(id, codec);
	}
	
}
