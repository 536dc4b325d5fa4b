/*
 * Collects render pipelines into one static list shared by all instances of the event.
 */
package de.calsator.neofab.neoforge.client.event;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;

public class RegisterRenderPipelinesEvent extends Event implements IModBusEvent {
	
	/**
	 * A plain ArrayList: duplicates are kept in insertion order, and access is not synchronized.
	 */
	public static final List<RenderPipeline> ALLE = new ArrayList<>();
	
	public void registerPipeline(RenderPipeline p) {
		ALLE.add(p);
	}
	
	public void registerOptionalPipeline(RenderPipeline p) {
		// Optional pipelines are stored exactly like required ones, with nothing recorded to tell
		// them apart.
		ALLE.add(p);
	}
	
	public interface Registrar {
		
		void register(RenderPipeline pipeline, boolean instanceCountCritical);
		
	}
	
}
