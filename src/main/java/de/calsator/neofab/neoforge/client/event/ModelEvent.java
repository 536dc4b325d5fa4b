/*
 * Groups the model-loading events as nested subclasses of one base event. Each one wraps an object
 * passed to its constructor: a loader map, a Fabric model-loading context, a baking result or a
 * model manager. Its methods either write straight into that object or hand it back. Registrations
 * therefore land in the structure owned by whoever posts the event, not in the event itself.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.Modelle;
import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.event.IModBusEvent;
import de.calsator.neofab.neoforge.client.model.UnbakedModelLoader;
import de.calsator.neofab.neoforge.client.model.standalone.StandaloneModelKey;
import de.calsator.neofab.neoforge.client.model.standalone.UnbakedStandaloneModel;

import java.util.Map;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.minecraft.client.renderer.texture.SpriteLoader;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.Identifier;

import org.slf4j.LoggerFactory;

public class ModelEvent extends Event {
	
	/**
	 * Erlaubt Mods, Modell-Lader anzumelden. Jeder Identifier darf nur einmal vergeben werden.
	 */
	public static class RegisterLoaders extends ModelEvent implements IModBusEvent {
		
		private final Map<Identifier, UnbakedModelLoader<?>> lader;
		
		public RegisterLoaders(Map<Identifier, UnbakedModelLoader<?>> lader) {
			this.lader = lader;
		}
		
		public void register(Identifier id, UnbakedModelLoader<?> loader) {
			// putIfAbsent keeps the first loader stored under an id. A second register call for
			// the same id leaves the map unchanged and throws, so a duplicate is reported instead
			// of silently replacing the earlier loader.
			if(lader.putIfAbsent(id, loader) != null)
				throw new IllegalStateException("Modell-Lader doppelt: " + id);
		}
		
	}
	
	/**
	 * Erlaubt es, dem Fabric-Kontext Standalone-Modelle hinzuzufügen.
	 */
	public static class RegisterStandalone extends ModelEvent {
		
		private final ModelLoadingPlugin.Context ctx;
		
		public RegisterStandalone(ModelLoadingPlugin.Context ctx) {
			this.ctx = ctx;
		}
		
		/**
		 * Reicht Id/Modell an Fabric weiter. Doppelte Anmeldungen werden nur protokolliert.
		 */
		public <T> void register(StandaloneModelKey<T> id, UnbakedStandaloneModel<T> m) {
			try {
				// The key and the model are both converted to their Fabric forms before being
				// added to the context.
				this.ctx.addModel(id.fabric(), UnbakedStandaloneModel.alsFabric(m));
			} catch(IllegalArgumentException e) {
				// A rejected registration is only logged at debug level and the method returns
				// normally. The caller gets no signal that this registration did not take effect.
				LoggerFactory.getLogger("B7NeoFab").debug("Standalone-Modell {} doppelt angemeldet", id);
			}
		}
		
	}
	
	public static class ModifyBakingResult extends ModelEvent {
		
		private final ModelBakery.BakingResult r;
		
		public ModifyBakingResult(ModelBakery.BakingResult r) {
			this.r = r;
		}
		
		public ModelBakery.BakingResult getBakingResult() {
			return this.r;
		}
		
		/**
		 * The atlas preparations come from the static Modelle helpers rather than from this
		 * event's fields. Both getters return what a direct call to those helpers would return.
		 */
		public SpriteLoader.Preparations getBlockAtlasPreparations() {
			return Modelle.blockAtlas();
		}
		
		public SpriteLoader.Preparations getItemAtlasPreparations() {
			return Modelle.itemAtlas();
		}
		
	}
	
	public static class BakingCompleted extends ModelEvent {
		
		private final ModelManager mm;
		
		public BakingCompleted(ModelManager mm) {
			this.mm = mm;
		}
		
		public ModelManager getModelManager() {
			return this.mm;
		}
		
	}
	
}
