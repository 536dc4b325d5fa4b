/*
 * Connects Fabric's client entry point to a NeoForge-style event bus. onInitializeClient starts
 * the mods, then posts a fixed sequence of registration events on Bus.GLOBAL. Next it hooks Fabric
 * callbacks so that ticks, chunk, entity, level, connection, tooltip, screen, HUD and level-render
 * activity is posted again as the matching bus events. Several registration events get Vanilla
 * ID_MAPPER registries read by reflection in zuordnung, and empfangen binds the payload handlers
 * gathered in Netz.KLIENT to Fabric receivers. The only mutable state is alteWelt, which holds the
 * current client level so that the next level change can post its unload.
 */
package de.calsator.neofab;

import com.google.common.collect.ImmutableList;

import de.calsator.neofab.fml.event.lifecycle.FMLClientSetupEvent;
import de.calsator.neofab.fml.event.lifecycle.FMLLoadCompleteEvent;
import de.calsator.neofab.neoforge.client.IItemDecorator;
import de.calsator.neofab.neoforge.client.event.AddClientReloadListenersEvent;
import de.calsator.neofab.neoforge.client.event.ClientChatReceivedEvent;
import de.calsator.neofab.neoforge.client.event.ClientPlayerNetworkEvent;
import de.calsator.neofab.neoforge.client.event.ClientTickEvent;
import de.calsator.neofab.neoforge.client.event.EntityRenderersEvent;
import de.calsator.neofab.neoforge.client.event.ExtractLevelRenderStateEvent;
import de.calsator.neofab.neoforge.client.event.ModelEvent;
import de.calsator.neofab.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import de.calsator.neofab.neoforge.client.event.RegisterColorHandlersEvent;
import de.calsator.neofab.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import de.calsator.neofab.neoforge.client.event.RegisterFluidModelsEvent;
import de.calsator.neofab.neoforge.client.event.RegisterGuiLayersEvent;
import de.calsator.neofab.neoforge.client.event.RegisterItemDecorationsEvent;
import de.calsator.neofab.neoforge.client.event.RegisterItemModelsEvent;
import de.calsator.neofab.neoforge.client.event.RegisterKeyMappingsEvent;
import de.calsator.neofab.neoforge.client.event.RegisterMenuScreensEvent;
import de.calsator.neofab.neoforge.client.event.RegisterParticleProvidersEvent;
import de.calsator.neofab.neoforge.client.event.RegisterPictureInPictureRenderersEvent;
import de.calsator.neofab.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import de.calsator.neofab.neoforge.client.event.RegisterRenderPipelinesEvent;
import de.calsator.neofab.neoforge.client.event.RegisterSelectItemModelPropertyEvent;
import de.calsator.neofab.neoforge.client.event.RegisterSpecialModelRendererEvent;
import de.calsator.neofab.neoforge.client.event.RegisterSpriteSourcesEvent;
import de.calsator.neofab.neoforge.client.event.RenderGuiEvent;
import de.calsator.neofab.neoforge.client.event.RenderGuiLayerEvent;
import de.calsator.neofab.neoforge.client.event.ScreenEvent;
import de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent;
import de.calsator.neofab.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import de.calsator.neofab.neoforge.client.gui.VanillaGuiLayers;
import de.calsator.neofab.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import de.calsator.neofab.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import de.calsator.neofab.neoforge.event.TagsUpdatedEvent;
import de.calsator.neofab.neoforge.event.entity.EntityJoinLevelEvent;
import de.calsator.neofab.neoforge.event.entity.EntityLeaveLevelEvent;
import de.calsator.neofab.neoforge.event.entity.player.ItemTooltipEvent;
import de.calsator.neofab.neoforge.event.level.ChunkEvent;
import de.calsator.neofab.neoforge.event.level.LevelEvent;
import de.calsator.neofab.neoforge.event.tick.LevelTickEvent;
import de.calsator.neofab.neoforge.network.handling.IPayloadHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback;
import net.fabricmc.fabric.api.client.rendering.v1.ExtractItemDecorationsCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.minecraft.client.renderer.item.ItemModels;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperties;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.client.renderer.texture.atlas.SpriteSources;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Fabric-Client-Einstieg: feuert die NeoForge-Client-Ereignisse und bildet sie auf Fabric-Callbacks ab. */
public final class NeoFabKlient implements ClientModInitializer
{
   /** Die Klient-Welt vor dem letzten Wechsel; sie wird beim nächsten Wechsel entladen. */
   private static net.minecraft.client.multiplayer.ClientLevel alteWelt;

   /**
    * Runs once when the client starts. The bus posts happen in program order, so a listener may
    * rely on earlier registration events having been posted. FMLClientSetupEvent and
    * FMLLoadCompleteEvent come after the model and decoration registrations, but before the
    * reload-listener event and before any runtime hook can fire.
    */
   @Override
   public void onInitializeClient()
   {
      // Mods starten, danach die Registrier-Ereignisse nacheinander feuern
      NeoFab.start();
      // Every hook registered below captures this single bus instance, so all events from this
      // class reach the same set of listeners.
      final var bus = Bus.GLOBAL;

      // Client-Payload-Handler sammeln und bei Fabric anmelden
      bus.post(new RegisterClientPayloadHandlersEvent());
      // The loop reads Netz.KLIENT only after the payload-handler event has been posted, so
      // handlers added by its listeners are included. Each map entry becomes one global Fabric
      // receiver, and an empty map registers none.
      for (var eintrag : Netz.KLIENT.entrySet())
         empfangen(eintrag.getKey(), eintrag.getValue());
      // Tastenbelegungen + Screen-Zuordnungen + Partikel
      bus.post(new RegisterKeyMappingsEvent());
      // Screen and particle registration happen before the FMLClientSetupEvent post further down.
      bus.post(new RegisterMenuScreensEvent());
      bus.post(new RegisterParticleProvidersEvent());
      // Tooltip-Bildner registrieren; der Fabric-Callback erzeugt die Komponenten daraus
      bus.post(new RegisterClientTooltipComponentFactoriesEvent());
      // One Fabric callback serves every tooltip data type. It turns data into a component through
      // the static erzeugen method, using the factories gathered by the event just posted.
      ClientTooltipComponentCallback.EVENT.register(RegisterClientTooltipComponentFactoriesEvent::erzeugen);
      // Entitäts-Renderer und Layer-Definitionen
      bus.post(new EntityRenderersEvent.RegisterRenderers());
      // Layer definitions are posted after the renderer event, in that fixed order.
      bus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
      bus.post(new RegisterGuiLayersEvent());
      // Item-Modell-Typen: die ID_MAPPER der Vanilla-Klassen werden per Reflexion an die Ereignisse gereicht
      bus.post(new RegisterItemModelsEvent(zuordnung(ItemModels.class)));
      // Each of these calls reads the ID_MAPPER of the named Vanilla class by reflection. A
      // missing field aborts client start with the IllegalStateException that zuordnung throws.
      bus.post(new RegisterSpecialModelRendererEvent(zuordnung(SpecialModelRenderers.class)));
      bus.post(new RegisterConditionalItemModelPropertyEvent(zuordnung(ConditionalItemModelProperties.class)));
      bus.post(new RegisterRangeSelectItemModelPropertyEvent(zuordnung(RangeSelectItemModelProperties.class)));
      bus.post(new RegisterSelectItemModelPropertyEvent(zuordnung(SelectItemModelProperties.class)));
      bus.post(new RegisterSpriteSourcesEvent(zuordnung(SpriteSources.class)));
      bus.post(new RegisterRenderStateModifiersEvent());
      // Render-state modifiers and client extensions are the last registrations before the HUD
      // wiring.
      bus.post(new RegisterClientExtensionsEvent());
      // GUI-Ebenen: Pre vor und Post nach allen Vanilla-Ebenen; jede Vanilla-Ebene bekommt eine
      // eigene Hülle, deren Pre sie abbrechen kann
      HudElementRegistry.addFirst(Identifier.fromNamespaceAndPath("b7_neofab", "gui_vor"),
            (gfx, frame) -> {
                // Pre is only built and posted when the bus reports a listener for its class, so
                // frames without listeners allocate no event. Because it is added first, it runs
                // before every other HUD element drawn through the registry.
                if (bus.hat(RenderGuiEvent.Pre.class))
                    bus.post(new RenderGuiEvent.Pre(gfx, frame));
            });
      // Added last, so Post fires after all other elements, including the wrapped Vanilla layers.
      HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("b7_neofab", "gui_nach"),
            (gfx, frame) -> {
                // The same listener guard as for Pre applies here, checked again on every frame.
                if (bus.hat(RenderGuiEvent.Post.class))
                    bus.post(new RenderGuiEvent.Post(gfx, frame));
            });
      // Each of the 24 layers in HUD_EBENEN is replaced by a wrapper around its previous element,
      // in array order.
      for (final var ebene : HUD_EBENEN)
      {
         // The identifier from VanillaGuiLayers.neoforge is computed once per layer when the
         // wrapper is built, not on every frame. It is the id that listeners of the layer events
         // receive.
         final var id = VanillaGuiLayers.neoforge(ebene);
         // replaceElement passes the element registered so far as alt. The wrapper keeps it and
         // decides on each frame whether to call it.
         HudElementRegistry.replaceElement(ebene, alt -> (gfx, frame) -> {
            // A cancelled Pre returns early, which skips both the original layer and its Post
            // event. The && short-circuit means no Pre object is built when nobody listens.
            if (bus.hat(RenderGuiLayerEvent.Pre.class)
                  && bus.post(new RenderGuiLayerEvent.Pre(id, gfx, frame)).isCanceled())
               return;
            // The original layer draws only when Pre had no listener or was not cancelled.
            alt.extractRenderState(gfx, frame);
            // Post is posted after the layer drew, again only when a listener is present.
            if (bus.hat(RenderGuiLayerEvent.Post.class))
               bus.post(new RenderGuiLayerEvent.Post(id, gfx, frame));
         });
      }
      // Standalone-Modelle und Modell-Lader
      ModelLoadingPlugin.register(ctx -> bus.post(new ModelEvent.RegisterStandalone(ctx)));
      // Model loaders are posted with Modelle.LADER as their target, after the standalone models
      // have been hooked into Fabric's model loading.
      bus.post(new ModelEvent.RegisterLoaders(Modelle.LADER));
      bus.post(new RegisterColorHandlersEvent.ColorResolvers(ImmutableList.builder()));
      // Item-Dekorationen: der Callback wird nur eingehängt, wenn welche registriert sind
      bus.post(new RegisterItemDecorationsEvent(RegisterItemDecorationsEvent.ALLE));
      // The check comes after the post, so the decoration callback, which runs for every rendered
      // stack, is only installed when some listener registered at least one decorator.
      if (!RegisterItemDecorationsEvent.ALLE.isEmpty())
         ExtractItemDecorationsCallback.EVENT.register((gfx, font, stack, xOffset, yOffset) -> {
            // Items with no decorators give null and draw nothing. For other items, the decorators
            // of the list run in list order with the same offsets.
            final var kette = RegisterItemDecorationsEvent.ALLE.get(stack.getItem());
            if (kette != null)
               for (final IItemDecorator eintrag : kette)
                  eintrag.render(gfx, font, stack, xOffset, yOffset);
         });
      // Picture-in-picture renderers, fluid models and render pipelines are posted after the
      // decorations and before client commands are started.
      bus.post(new RegisterPictureInPictureRenderersEvent());
      bus.post(new RegisterFluidModelsEvent());
      bus.post(new RegisterRenderPipelinesEvent());
      KlientBefehle.start();
      // Systemnachrichten: ein abgebrochenes ClientChatReceivedEvent.System unterdrückt die Nachricht
      ClientReceiveMessageEvents.ALLOW_GAME.register((nachricht, overlay) ->
            !bus.hat(ClientChatReceivedEvent.System.class) || !bus.post(new ClientChatReceivedEvent.System(nachricht, overlay)).isCanceled());
      // Eigene Modelle asynchron laden und beim Laden die gleichnamigen Modelle ersetzen
      {
         // The first stage runs Modelle.eigeneModelle on the executor that Fabric supplies, and
         // its result reaches the second stage as eigene.
         net.fabricmc.fabric.api.client.model.loading.v1.PreparableModelLoadingPlugin.register(
               (manager, ausführer) -> java.util.concurrent.CompletableFuture.supplyAsync(
                     () -> Modelle.eigeneModelle(manager.resourceManager()), ausführer),
               (eigene, kontext) -> {
                  // An empty result registers no modifier. Otherwise, every loaded model whose id
                  // is a key in eigene is replaced, and all other ids keep their model through
                  // getOrDefault.
                  if (!eigene.isEmpty())
                     kontext.modifyModelOnLoad().register(
                           (alt, nachKontext) -> eigene.getOrDefault(nachKontext.id(), alt));
               });
      }
      // Setup- und Ladeabschluss-Bühne
      bus.post(new FMLClientSetupEvent());
      // Load complete follows client setup directly, so listeners of both stages find all
      // registrations above already posted.
      bus.post(new FMLLoadCompleteEvent());
      // ---- Client-Ticks ----
      net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.START_CLIENT_TICK
            .register(c -> bus.post(new ClientTickEvent.Pre()));
      // START and END client ticks map to Pre and Post. Both are posted on every tick, without the
      // listener check used for the HUD.
      net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK
            .register(c -> bus.post(new ClientTickEvent.Post()));
      // ---- Klient-Weltlebenszyklus (Tick + Beladen/Entladen der Chunks) ----
      net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.START_LEVEL_TICK
            .register(w -> bus.post(new LevelTickEvent.Pre(w)));
      // Level ticks follow the same Pre/Post mapping and carry the ticking client level.
      net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_LEVEL_TICK
            .register(w -> bus.post(new LevelTickEvent.Post(w)));
      // Every client chunk load passes false as the third argument.
      net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents.CHUNK_LOAD
            .register((w, chunk) -> bus.post(new ChunkEvent.Load(chunk, w, false)));
      // Chunk unloads carry the chunk and its level, with no extra flag.
      net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents.CHUNK_UNLOAD
            .register((w, chunk) -> bus.post(new ChunkEvent.Unload(chunk, w)));
      // ---- Block-Entitäten beim Laden benachrichtigen ----
      net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientBlockEntityEvents.BLOCK_ENTITY_LOAD
            .register((blockEntity, w) -> ((NeoFabBlockEntity) blockEntity).onLoad());
      // ---- Datenkarten empfangen; beim Trennen abmelden ----
      ClientPlayNetworking.registerGlobalReceiver(DatenKarten.Paket.TYP, (nutz, kontext) ->
            DatenKarten.empfangen(nutz, kontext.client().getConnection().registryAccess(),
                  kontext.client().isLocalServer()));
      // Data maps received through the receiver above are dropped by DatenKarten.abmelden when the
      // connection ends. That receiver is given the connection's registry access and the
      // local-server flag. A second DISCONNECT registration further down posts LoggingOut.
      ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> DatenKarten.abmelden());
      // ---- Client-Tags geladen ----
      CommonLifecycleEvents.TAGS_LOADED.register((registries, client) -> {
         // TAGS_LOADED fires on both sides, and only the client case is forwarded. The
         // local-server flag is read from the Minecraft instance at that moment.
         if (client)
            bus.post(new TagsUpdatedEvent.ClientTagsLoaded(registries,
                  net.minecraft.client.Minecraft.getInstance().isLocalServer()));
      });
      // ---- Client-Reload-Listener in der gelieferten Reihenfolge anmelden ----
      final var clientReload = bus.post(new AddClientReloadListenersEvent());
      net.minecraft.resources.Identifier vorigeId = null;
      // Chains the listeners pairwise in the order `geordnet()` returns them, so each one runs
      // after the one before it. For A, B, C this adds A→B and B→C. The first listener has no
      // predecessor, which is why `vorigeId` starts out null.
      for (final var eintrag : clientReload.geordnet())
      {
         // Each listener is registered under its own id for CLIENT_RESOURCES before any ordering
         // that names it is added.
         net.fabricmc.fabric.api.resource.v1.ResourceLoader
               .get(net.minecraft.server.packs.PackType.CLIENT_RESOURCES)
               .registerReloadListener(eintrag.getKey(), eintrag.getValue());
         // The first entry has nothing to follow, so only the second and later entries add an
         // ordering edge.
         if (vorigeId != null)
            net.fabricmc.fabric.api.resource.v1.ResourceLoader
                  .get(net.minecraft.server.packs.PackType.CLIENT_RESOURCES)
                  .addListenerOrdering(vorigeId, eintrag.getKey());
         // Updated at the end of each pass so the next entry orders itself after this one. With a
         // single listener, no ordering is added.
         vorigeId = eintrag.getKey();
      }
      // ---- Entitäten betreten/verlassen die Klient-Welt ----
      net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents.ENTITY_LOAD
            .register((entity, w) -> {
               // On join, the bus event is posted before the entity's own onAddedToLevel. The cast
               // requires every client entity to be a NeoFabEntity.
               if (bus.hat(EntityJoinLevelEvent.class))
                  bus.post(new EntityJoinLevelEvent(entity, w, false));
               ((NeoFabEntity) entity).onAddedToLevel();
            });
      // Unload reverses that order: onRemovedFromLevel runs first, then the leave event goes out.
      net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents.ENTITY_UNLOAD
            .register((entity, w) -> {
               ((NeoFabEntity) entity).onRemovedFromLevel();
               // The leave event is only built when the bus has a listener for it.
               if (bus.hat(EntityLeaveLevelEvent.class))
                  bus.post(new EntityLeaveLevelEvent(entity, w));
            });
      // Block-Entitäten beim Entladen des Chunks benachrichtigen
      net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientBlockEntityEvents.BLOCK_ENTITY_UNLOAD
            .register((entity, w) -> ((NeoFabBlockEntity) entity).onChunkUnloaded());
      // Switching from level A to B posts Unload(A) and then Load(B). Leaving the world gives a
      // null w, so only Unload(A) is posted and alteWelt becomes null. The first join has no old
      // level and posts only Load.
      net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLevelEvents.AFTER_CLIENT_LEVEL_CHANGE
            .register((client, w) -> {
               if (alteWelt != null)
                  bus.post(new LevelEvent.Unload(alteWelt));
               // The new level is stored before Load is posted, so the next change unloads it even
               // if it is null or a Load listener fails.
               alteWelt = w;
               if (w != null)
                  bus.post(new LevelEvent.Load(w));
            });
      // client.player is passed as it is when the join hook runs.
      net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents.JOIN
            .register((handler, sender, client) ->
                  bus.post(new ClientPlayerNetworkEvent.LoggingIn(client.player, handler.getConnection())));
      // This DISCONNECT handler is registered after the one that drops the data maps.
      net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents.DISCONNECT
            .register((handler, client) ->
                  bus.post(new ClientPlayerNetworkEvent.LoggingOut(client.player, handler.getConnection())));
      // The player comes from the Minecraft instance rather than from the callback. The lines list
      // is handed to the event as is, so listeners edit the tooltip itself.
      net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback.EVENT
            .register((stack, ctx, flag, lines) ->
                  bus.post(new ItemTooltipEvent(stack,
                        net.minecraft.client.Minecraft.getInstance().player, lines, flag, ctx)));
      // ---- Screen-Hooks ----
      net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.BEFORE_INIT
            .register((client, screen, w, h) -> {
                  // The children are copied into an immutable snapshot. Listeners change the
                  // screen only through the two callbacks, which add or remove a widget through
                  // FabricKlient.
                  if (bus.hat(ScreenEvent.Init.Pre.class))
                      bus.post(new ScreenEvent.Init.Pre(
                            screen, java.util.List.copyOf(screen.children()),
                            w2 -> FabricKlient.widgetDazu(screen, w2),
                            w2 -> FabricKlient.widgetWeg(screen, w2)));
                });
      // The per-screen keyboard, mouse, render and removal hooks below are attached inside
      // AFTER_INIT, to the screen instance that was just initialised.
      net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.AFTER_INIT
            .register((client, screen, w, h) -> {
            // Init.Post gets the same snapshot and callbacks as Init.Pre, but taken after the
            // screen's own init.
            if (bus.hat(ScreenEvent.Init.Post.class))
               bus.post(new ScreenEvent.Init.Post(screen,
                        java.util.List.copyOf(screen.children()),
                        w2 -> FabricKlient.widgetDazu(screen, w2),
                        w2 -> FabricKlient.widgetWeg(screen, w2)));
            // Each allow hook returns the negation of the cancel flag, so a cancelled Pre blocks
            // the key.
            net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents.allowKeyPress(screen)
                  .register((s, ev) -> !bus.post(new ScreenEvent.KeyPressed.Pre(s, ev)).isCanceled());
            // After a key press, the Post event is posted without any check for listeners or
            // cancellation.
            net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents.afterKeyPress(screen)
                  .register((s, ev) -> bus.post(new ScreenEvent.KeyPressed.Post(s, ev)));
            // Key release and typed characters are only covered by Pre events, which block the
            // input when cancelled.
            net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents.allowKeyRelease(screen)
                  .register((s, ev) -> !bus.post(new ScreenEvent.KeyReleased.Pre(s, ev)).isCanceled());
            net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents.allowCharType(screen)
                  .register((s, ev) -> !bus.post(new ScreenEvent.CharacterTyped.Pre(s, ev)).isCanceled());
            // A cancelled press Pre stops the click, and false is passed as the third argument.
            net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents.allowMouseClick(screen)
                  .register((s, ev) -> !bus.post(
                        new ScreenEvent.MouseButtonPressed.Pre(s, ev, false)).isCanceled());
            // Returns b unchanged, so the consumed state reported by the screen survives the Post
            // event.
            net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents.afterMouseClick(screen)
                  .register((s, ev, b) -> {
                        bus.post(new ScreenEvent.MouseButtonPressed.Post(s, ev, false));
                        return b;
                     });
            // Loslassen und Scrollen: ein abgebrochenes Pre verhindert die Verarbeitung
            net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents.allowMouseRelease(screen)
                  .register((s, ev) -> !bus.post(new ScreenEvent.MouseButtonReleased.Pre(s, ev)).isCanceled());
            // A cancelled Pre blocks the scroll. Both the horizontal and the vertical amounts are
            // passed through.
            net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents.allowMouseScroll(screen)
                  .register((s, mx, my, hAmt, vAmt) -> !bus.post(new ScreenEvent.MouseScrolled.Pre(
                        s, mx, my, hAmt, vAmt)).isCanceled());
            // Screen-Render-Ereignisse: Pre/Post um die Extraktion, dazu Background und Foreground
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.beforeExtract(screen)
                  .register((s, gfx, mx, my, dt) -> {
                        // Render Pre runs before the screen's extraction and only when a listener
                        // exists.
                        if (bus.hat(ScreenEvent.Render.Pre.class))
                           bus.post(new ScreenEvent.Render.Pre(s, gfx, mx, my, dt));
                     });
            // Render Post runs after the extraction, with the same mouse position and delta.
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.afterExtract(screen)
                  .register((s, gfx, mx, my, dt) -> {
                        if (bus.hat(ScreenEvent.Render.Post.class))
                           bus.post(new ScreenEvent.Render.Post(s, gfx, mx, my, dt));
                     });
            // Background fires after the screen's background pass.
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.afterBackground(screen)
                  .register((s, gfx, mx, my, dt) -> {
                        if (bus.hat(ScreenEvent.Render.Background.class))
                           bus.post(new ScreenEvent.Render.Background(s, gfx, mx, my, dt));
                     });
            // Foreground fires after the screen's foreground pass, under the same listener guard.
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.afterForeground(screen)
                  .register((s, gfx, mx, my, dt) -> {
                        if (bus.hat(ScreenEvent.Render.Foreground.class))
                           bus.post(new ScreenEvent.Render.Foreground(s, gfx, mx, my, dt));
                     });
            // Closing is posted when the screen is removed.
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.remove(screen)
                  .register(s -> {
                        if (bus.hat(ScreenEvent.Closing.class))
                           bus.post(new ScreenEvent.Closing(s));
                     });
         });
      // ---- Level-Render-Extraktion: Render-Daten leeren, dann ExtractLevelRenderStateEvent feuern ----
      net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents.END_EXTRACTION
            .register(ctx -> {
               // Render data is cleared before the event is posted, so listeners fill it fresh for
               // this frame.
               Bruecke.renderDatenLeeren();
               // The event gets the renderer, level state, level, camera and delta tracker of the
               // current extraction.
               bus.post(new ExtractLevelRenderStateEvent(
                     ctx.levelRenderer(), ctx.levelState(), ctx.level(),
                     ctx.camera(), ctx.deltaTracker()));
            });
      // ---- Eigene Geometrie beim Sammeln der Submits ----
      net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents.COLLECT_SUBMITS
            .register(ctx -> bus.post(new SubmitCustomGeometryEvent(ctx.levelRenderer(),
                  ctx.levelState(), ctx.poseStack(),
                  ctx.submitNodeCollector())));
   }

   /** Die Vanilla-HUD-Ebenen, die je mit RenderGuiLayerEvent.Pre/Post umhüllt werden. */
   static final Identifier[] HUD_EBENEN = {
         VanillaHudElements.MISC_OVERLAYS,
         VanillaHudElements.CROSSHAIR,
         VanillaHudElements.SPECTATOR_MENU,
         VanillaHudElements.HOTBAR,
         VanillaHudElements.ARMOR_BAR,
         VanillaHudElements.HEALTH_BAR,
         VanillaHudElements.FOOD_BAR,
         VanillaHudElements.AIR_BAR,
         VanillaHudElements.MOUNT_HEALTH,
         VanillaHudElements.INFO_BAR,
         VanillaHudElements.EXPERIENCE_LEVEL,
         VanillaHudElements.INFO_BAR_FOREGROUND,
         VanillaHudElements.HELD_ITEM_TOOLTIP,
         VanillaHudElements.SPECTATOR_TOOLTIP,
         VanillaHudElements.MOB_EFFECTS,
         VanillaHudElements.BOSS_BAR,
         VanillaHudElements.SLEEP,
         VanillaHudElements.DEMO_TIMER,
         VanillaHudElements.SCOREBOARD,
         VanillaHudElements.OVERLAY_MESSAGE,
         VanillaHudElements.TITLE_AND_SUBTITLE,
         VanillaHudElements.CHAT,
         VanillaHudElements.PLAYER_LIST,
         VanillaHudElements.SUBTITLES,
   };

   /** Liest das private statische ID_MAPPER-Feld der angegebenen Vanilla-Klasse. */
   static <T> T zuordnung(Class<?> klasse)
   {
      // T is taken from the caller's target type and the cast is unchecked, so a wrong target type
      // only fails where the result is used.
      try
      {
         // getDeclaredField searches only the named class, not its superclasses.
         final var feld = klasse.getDeclaredField("ID_MAPPER");
         // setAccessible lets a private field be read, and get(null) reads it as a static field.
         feld.setAccessible(true);
         return (T) feld.get(null);
      }
      catch (ReflectiveOperationException fehler)
      {
         // Any reflective failure is wrapped with the class name, so client start stops with a
         // message naming the class.
         throw new IllegalStateException("ID_MAPPER in " + klasse.getName(), fehler);
      }
   }

   /** Meldet einen NeoForge-Payload-Handler als Fabric-Empfänger für den Payload-Typ an. */
   private static void empfangen(CustomPacketPayload.Type typ,
                                 IPayloadHandler zuhörer)
   {
      // A global receiver stays registered across connections. Each payload goes to the handler
      // together with a context that Netz.kontext builds from the receiving player.
      ClientPlayNetworking.registerGlobalReceiver(typ, (nutz, kontext) ->
            zuhörer.handle(nutz, Netz.kontext(kontext.player())));
   }
}
