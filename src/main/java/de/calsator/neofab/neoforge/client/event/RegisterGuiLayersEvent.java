package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.Bus;
import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.neoforge.client.gui.GuiLayer;
import de.calsator.neofab.neoforge.client.gui.VanillaGuiLayers;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;

public class RegisterGuiLayersEvent extends Event {
	
	/**
	 * NeoForge-Ereignis anregen.
	 */
	private static HudElement mitEreignis(Identifier id, GuiLayer ebene) {
		// Wraps the layer so that each render can post Pre and Post on the global bus around it.
		return (grafik, delta) -> {
			/*
			 * Ereignisse nur posten, wenn jemand zuhört; ein abgebrochenes Pre überspringt die Ebene.
			 */
			final var bus = Bus.GLOBAL;
			
			// Checking for listeners first avoids creating event objects every frame when nobody
			// listens. A cancelled Pre skips both the render and the Post.
			if(bus.hat(RenderGuiLayerEvent.Pre.class))
				if(bus.post(new RenderGuiLayerEvent.Pre(id, grafik, delta)).isCanceled())
					return;
			
			ebene.render(grafik, delta);
			
			if(bus.hat(RenderGuiLayerEvent.Post.class))
				bus.post(new RenderGuiLayerEvent.Post(id, grafik, delta));
		};
	}
	
	public void registerAbove(Identifier around, Identifier id, GuiLayer neu) {
		// id is used both as the Fabric element id and as the id in the render events. around is
		// mapped to the handle of a vanilla layer.
		HudElementRegistry.attachElementAfter(VanillaGuiLayers.fabric(around), id, mitEreignis(id, neu));
	}
	
	public void registerBelow(Identifier around, Identifier id, GuiLayer neu) {
		HudElementRegistry.attachElementBefore(VanillaGuiLayers.fabric(around), id, mitEreignis(id, neu));
	}
	
	/*
	 * Auf Fabric nutze ich die Identifier als eigene Handles.
	 */
	
	public void registerAboveAll(Identifier id, GuiLayer neu) {
		// addLast draws after all other elements, so this layer ends up on top. addFirst draws it
		// underneath everything.
		HudElementRegistry.addLast(id, mitEreignis(id, neu));
	}
	
	public void registerBelowAll(Identifier id, GuiLayer neu) {
		HudElementRegistry.addFirst(id, mitEreignis(id, neu));
	}
	
}
