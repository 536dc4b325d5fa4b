/*
 * Collects item decorators per item into a map supplied by whoever posts the event. ALLE is a
 * separate static, identity-keyed map of the same shape.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.event.IModBusEvent;
import de.calsator.neofab.neoforge.client.IItemDecorator;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class RegisterItemDecorationsEvent extends Event implements IModBusEvent {
	
	public static final Map<Item, List<IItemDecorator>> ALLE = new IdentityHashMap<>();
	
	private final Map<Item, List<IItemDecorator>> karte;
	
	public RegisterItemDecorationsEvent(Map<Item, List<IItemDecorator>> karte) {
		this.karte = karte;
	}
	
	public void register(ItemLike item, IItemDecorator pCallback) {
		// Any ItemLike is reduced to its Item through asItem(), which becomes the key. Each item's
		// list keeps decorators in registration order, duplicates included.
		this.karte.computeIfAbsent(item.asItem(), k -> new ArrayList<>()).add(pCallback);
	}
	
}
