/*
 * Registers picture-in-picture renderers with Fabric's registry by wrapping each supplier in a
 * factory function.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.event.IModBusEvent;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public final class RegisterPictureInPictureRenderersEvent extends Event implements IModBusEvent  {
	
	/**
	 * Die Zustandsklasse wird für Fabric nicht gebraucht.
	 */
	public <T extends PictureInPictureRenderState> void register(Class<T> c, Supplier<PictureInPictureRenderer<T>> f) {
		// The factory ignores its context argument and calls the supplier every time Fabric
		// invokes it. Whether renderers are shared or newly created therefore depends on the
		// supplier.
		PictureInPictureRendererRegistry.register(ctx -> f.get());
	}
	
}
