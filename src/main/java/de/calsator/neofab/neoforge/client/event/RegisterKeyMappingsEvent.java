/*
 * Passes key mappings straight to Fabric's KeyMappingHelper; categories are accepted, but
 * registerCategory stores them nowhere.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

public class RegisterKeyMappingsEvent extends Event {
	
	public void register(KeyMapping k) {KeyMappingHelper.registerKeyMapping(k);}
	
	/**
	 * Tut nichts; Kategorien werden hier nicht gesondert angemeldet.
	 */
	public void registerCategory(KeyMapping.Category c) {
	}
	
}
