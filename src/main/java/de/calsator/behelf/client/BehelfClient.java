/*
 * Wires up the client side of the mod. Listeners on the passed mod bus register the key mapping,
 * renderers, the conditional item model property, the HUD layer and a model-baking hook. Listeners
 * on NeoForge.EVENT_BUS drive per-tick and key handling and clear client-side mark data on logout,
 * chunk unload and level unload. Door tips and hand fire are registered only when b7_physik is
 * loaded. The two redraw helpers mark a single block or a whole chunk column dirty.
 */
package de.calsator.behelf.client;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Marken;
import de.calsator.physik.api.InteractPriorityApi;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ChunkPos;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.neoforge.client.event.ClientPlayerNetworkEvent;
import de.calsator.neofab.neoforge.client.event.ClientTickEvent;
import de.calsator.neofab.neoforge.client.event.EntityRenderersEvent;
import de.calsator.neofab.neoforge.client.event.ModelEvent;
import de.calsator.neofab.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import de.calsator.neofab.neoforge.client.event.RegisterGuiLayersEvent;
import de.calsator.neofab.neoforge.client.event.RegisterKeyMappingsEvent;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.level.ChunkEvent;
import de.calsator.neofab.neoforge.event.level.LevelEvent;

/**
 * Die Client-Seite: Tasten, Renderer, Item-Modell-Eigenschaft, HUD und
 * Ereignisse fuer Zerlegen, Marken, Tueren und Brat-Feuer.
 */
public final class BehelfClient {
	private BehelfClient() {}

	/**
	 * Registration events such as key mappings, renderers and GUI layers arrive on the mod bus
	 * given here, while tick, input, network and level events use the global game bus.
	 */
	public static void init(IEventBus bus, ModContainer container) {
		bus.addListener(RegisterKeyMappingsEvent.class, (RegisterKeyMappingsEvent keyMappings) -> {
			keyMappings.registerCategory(ZerlegenClient.CATEGORY);
			keyMappings.register(ZerlegenClient.TASTE);
		});
		// Entity-Renderer: Koeder fliegt wie ein geworfenes Item, Nebel bleibt
		// unsichtbar, Pfanne-BE bekommt einen eigenen Renderer.
		bus.addListener(EntityRenderersEvent.RegisterRenderers.class, (EntityRenderersEvent.RegisterRenderers renderers) -> {
			renderers.registerEntityRenderer(B7Behelf.KOEDER.get(), ThrownItemRenderer::new);
			renderers.registerEntityRenderer(B7Behelf.NEBEL.get(), NoopRenderer::new);
			renderers.registerBlockEntityRenderer(B7Behelf.PFANNE_BE.get(), PfanneRenderer::new);
		});
		// Bedingte Item-Modell-Eigenschaft fuer die Brat-Haltung.
		bus.addListener(RegisterConditionalItemModelPropertyEvent.class, (RegisterConditionalItemModelPropertyEvent event) ->
				event.register(B7Behelf.id("braten"), BratenProperty.MAP_CODEC));
		// HUD ueber allen anderen Ebenen.
		bus.addListener(RegisterGuiLayersEvent.class, (RegisterGuiLayersEvent event) -> event.registerAboveAll(
				B7Behelf.id("hud"), ZerlegenClient::hud));
		bus.addListener(ModelEvent.ModifyBakingResult.class, BehelfClient::bake);

		NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, (ClientTickEvent.Post event) ->
				ZerlegenClient.tick(Minecraft.getInstance()));
		NeoForge.EVENT_BUS.addListener(de.calsator.neofab.neoforge.client.event.InputEvent.Key.class, ZerlegenClient::onKey);
		// Marken-Karte leeren, wenn der Client die Verbindung trennt.
		NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, (ClientPlayerNetworkEvent.LoggingOut out) ->
				Marken.clientLeeren());
		NeoForge.EVENT_BUS.addListener(ChunkEvent.Unload.class, (ChunkEvent.Unload unload) -> {
			// In single player the server level also fires chunk unloads, so the client-side check
			// keeps those from evicting client marks; the chunk is passed as its packed long key.
			if (unload.getLevel() != null && unload.getLevel().isClientSide())
				Marken.clientChunkEntladen(unload.getChunk().getPos().pack());
		});
		// Beim Entladen der Client-Welt alle Marken verwerfen.
		NeoForge.EVENT_BUS.addListener(LevelEvent.Unload.class, (LevelEvent.Unload unload) -> {
			if (unload.getLevel().isClientSide()) Marken.clientLeeren();
		});

		// Nur mit b7-physik: E-Vorrang fuer Zerlegen, Tuer-Tasten und Brat-Feuer.
		if (ModList.get().isLoaded("b7_physik")) {
			// A LinkageError from a missing API aborts the remaining registrations, but listeners
			// added before the failing call stay registered.
			try {
				InteractPriorityApi.register(ZerlegenClient::claims);
				// Lowest priority lets TuerTipp see the key after all other handlers.
				NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, de.calsator.neofab.neoforge.client.event.InputEvent.Key.class, TuerTipp::onKey);
				NeoForge.EVENT_BUS.addListener(ClientTickEvent.Pre.class, TuerTipp::tick);
				NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, (ClientTickEvent.Post event) ->
						FeuerHand.tick(Minecraft.getInstance()));
			} catch (LinkageError e) {
				// Aeltere b7-physik ohne diese API: nur Hinweis im Log statt Abbruch.
				B7Behelf.LOGGER.info(
						"B7BEHELF b7-physik ohne E-Vorrang (vor alpha.4)");
			}
		}
	}

	private static void bake(ModelEvent.ModifyBakingResult event) {
		// Door data is reloaded and the wrapper cache cleared on every bake, so a resource reload
		// picks up a changed door list instead of stale models.
		TuerDaten.laden();
		MarkenModell.clearCache();
		Map<String, ?> tueren = TuerDaten.alle();
		int umhuellt = 0;
		for (var entry : event.getBakingResult().blockStateModels().entrySet()) {
			// The key has the form namespace:path, matching the keys of the door data map.
			String id = BuiltInRegistries.BLOCK.getKey(entry.getKey().getBlock()).toString();
			// Skipping existing MarkenModell values avoids wrapping a model twice.
			if (tueren.containsKey(id) && !(entry.getValue() instanceof MarkenModell)) {
				entry.setValue(new MarkenModell(entry.getValue(), id));
				umhuellt++;
			}
		}
		B7Behelf.LOGGER.info("B7BEHELF Modelle: {} Behälter-Zustände mit abnehmbarer Tür umhüllt",
				umhuellt);
	}

	/** Markiert einen einzelnen Block zum Neuzeichnen. */
	public static void neuZeichnen(BlockPos pos) {
		Minecraft mc = Minecraft.getInstance();
		// Does nothing while no renderer exists, e.g. before the client has finished starting.
		if (mc.levelRenderer != null) {
			mc.levelExtractor.setBlocksDirty(
					pos.getX(), pos.getY(), pos.getZ(), pos.getX(), pos.getY(), pos.getZ());
		}
	}

	/** Markiert den ganzen Chunk ueber die volle Welthoehe zum Neuzeichnen. */
	public static void neuZeichnenChunk(long chunk) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.levelRenderer == null || mc.level == null) return;
		// Example: ChunkPos (2, -1) spans block x 32 to 47 and z -16 to -1; the y range runs from
		// the level's lowest to highest Y.
		ChunkPos cpos = ChunkPos.unpack(chunk);
		mc.levelExtractor.setBlocksDirty(
				cpos.getMinBlockX(), mc.level.getMinY(), cpos.getMinBlockZ(),
				cpos.getMaxBlockX(), mc.level.getMaxY(), cpos.getMaxBlockZ());
	}
}
