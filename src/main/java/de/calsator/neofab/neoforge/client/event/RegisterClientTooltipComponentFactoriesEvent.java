/*
 * Keeps one global, static map from tooltip-data classes to factories that build the matching
 * client tooltip component. register fills the map, and erzeugen looks a factory up by walking
 * from the object's runtime class up through its superclasses.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Um zu Tooltip-Komponenten eine Darstellung zu registrieren.
 */
public class RegisterClientTooltipComponentFactoriesEvent extends Event {
	
	/**
	 * The map is static and concurrent, so it is shared by every event instance and keeps its
	 * contents after the event is finished.
	 */
	public static final Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> FABRIKEN = new ConcurrentHashMap<>();
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	public <T extends TooltipComponent> void register(Class<T> c, Function<? super T, ? extends ClientTooltipComponent> f) {
		// The raw cast removes the generic bound so the factory fits the map's value type. A later
		// put for the same class replaces the earlier factory.
		RegisterClientTooltipComponentFactoriesEvent.FABRIKEN.put(c, k -> (ClientTooltipComponent) ((Function) f).apply(k));
	}
	
	/**
	 * Sucht die Fabrik der Klasse oder der nächsten Oberklasse, sonst null.
	 */
	public static ClientTooltipComponent erzeugen(TooltipComponent t) {
		// Only the superclass chain is searched, never interfaces. For example, if B extends A and
		// only A is registered, the lookup for B misses and A's factory is used.
		for(Class<?> c = t.getClass(); c != null; c = c.getSuperclass()) {
			var f = FABRIKEN.get(c);
			
			if(f != null)
				return f.apply(t);
		}
		
		return null;
	}
	
}
