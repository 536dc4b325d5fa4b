/*
 * Bridges Fabric to the NeoForge-style event bus: on first initialization it reads each Fabric
 * mod's neofab custom metadata, fills the shared container table, constructs the listed mod
 * classes and registers subscriber classes on Bus.GLOBAL. It then posts the loading-phase events
 * in a fixed order (config loading, registration, attribute creation, capabilities, payload
 * handlers, common setup, inter-mod phases, and on a dedicated server load-complete). After that
 * it hooks Fabric lifecycle, tick, level, chunk, entity, player, interaction and creative-tab
 * callbacks so that each re-posts a matching bus event or calls a hook on the object. The static
 * server field is set when a server starts and cleared after it stops, and registerZugang reads it
 * to choose between server registries and the client connection's.
 */
package de.calsator.neofab;

import de.calsator.neofab.api.distmarker.Dist;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.config.ModConfig;
import de.calsator.neofab.fml.event.config.ModConfigEvent;
import de.calsator.neofab.fml.event.lifecycle.FMLCommonSetupEvent;
import de.calsator.neofab.fml.event.lifecycle.FMLLoadCompleteEvent;
import de.calsator.neofab.fml.event.lifecycle.InterModEnqueueEvent;
import de.calsator.neofab.fml.event.lifecycle.InterModProcessEvent;
import de.calsator.neofab.fml.loading.FMLEnvironment;
import de.calsator.neofab.neoforge.attachment.AttachmentType;
import de.calsator.neofab.neoforge.capabilities.RegisterCapabilitiesEvent;
import de.calsator.neofab.neoforge.event.BuildCreativeModeTabContentsEvent;
import de.calsator.neofab.neoforge.event.ModifyDefaultComponentsEvent;
import de.calsator.neofab.neoforge.event.entity.EntityAttributeCreationEvent;
import de.calsator.neofab.neoforge.event.entity.EntityJoinLevelEvent;
import de.calsator.neofab.neoforge.event.entity.EntityLeaveLevelEvent;
import de.calsator.neofab.neoforge.event.entity.player.CanPlayerSleepEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerInteractEvent;
import de.calsator.neofab.neoforge.event.level.ChunkEvent;
import de.calsator.neofab.neoforge.event.level.LevelEvent;
import de.calsator.neofab.neoforge.event.server.ServerStartedEvent;
import de.calsator.neofab.neoforge.event.server.ServerStoppedEvent;
import de.calsator.neofab.neoforge.event.server.ServerStoppingEvent;
import de.calsator.neofab.neoforge.event.tick.LevelTickEvent;
import de.calsator.neofab.neoforge.event.tick.ServerTickEvent;
import de.calsator.neofab.neoforge.network.event.RegisterPayloadHandlersEvent;
import de.calsator.neofab.neoforge.server.ServerLifecycleHooks;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.metadata.CustomValue;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.TriState;
import net.minecraft.world.InteractionResult;

/**
 * Der Fabric-Initializer für das Shim.
 *
 * <p>Liest aus den Fabric-Metadaten jedes Mods den Eintrag {@code neofab}: {@code mods}
 * (mit {@code id}, {@code eigenschaften}, {@code klassen}, {@code klient}) sowie
 * {@code abonnenten} und {@code klientAbonnenten}. Danach werden die Mod-Klassen gebaut,
 * die Abonnenten beim {@link Bus#GLOBAL} eingetragen und die Fabric-Events auf den Bus gebrückt.</p>
 */
public final class NeoFab implements ModInitializer {

    /** Mod-Tabelle nach Mod-Kennung. */
    private static final Map<String, ModContainer> CONTAINER = ModTabelle.CONTAINER;

    static final List<Object> KLIENT_KLASSEN = new ArrayList<>();

    /**
     * Set in the SERVER_STARTING bridge and cleared in SERVER_STOPPED; volatile so reads from
     * other threads see the latest value.
     */
    private static volatile MinecraftServer server;
    /**
     * Only read and written inside the synchronized start method; once true, every later call
     * returns at once.
     */
    private static boolean gestartet;

    /** Der {@link ModContainer} zur Mod-Kennung. */
    public static ModContainer container(String modId) {
        // Delegates to ModTabelle, the same table CONTAINER aliases, so entries written during
        // start are visible here.
        return ModTabelle.container(modId);
    }

    /**
     * Every container registered from metadata so far, as held by ModTabelle.
     */
    public static Collection<ModContainer> alleContainer() {
        return ModTabelle.alleContainer();
    }

    /** Der laufende Server oder {@code null}. */
    public static MinecraftServer server() {
        return server;
    }

    /**
     * Der Registrierungs-Zugang: läuft ein Server, dessen Zugang; sonst der der
     * Klient-Verbindung oder {@code RegistryAccess.EMPTY}.
     */
    public static HolderLookup.Provider registerZugang() {
        // Reads the volatile field once into a local, so the null check and the use see the same
        // server even if SERVER_STOPPED clears the field in between.
        MinecraftServer s = server;
        if (s != null) {
            return s.registryAccess();
        }
        // With no server running, the client path decides, and it yields EMPTY wherever no client
        // connection exists.
        return FabricKlientZugang.zugang();
    }

    /** Klient-seitiger Auffang – liegt hinter einem {@code FabricLoader}-Schalter. */
    static final class FabricKlientZugang {
        static HolderLookup.Provider zugang() {
            // On a dedicated server this returns before the client-only Minecraft call is reached.
            if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT) {
                return RegistryAccess.EMPTY;
            }
            ClientPacketListener verbindung = Minecraft.getInstance().getConnection();
            // A null connection means no world is joined, so EMPTY is returned instead of a
            // registry view.
            return verbindung == null ? RegistryAccess.EMPTY : verbindung.registryAccess();
        }
    }

    @Override
    public void onInitialize() {
        // Delegates to start, whose flag turns any repeated call into a no-op.
        start();
    }

    /** Idempotent – läuft nur beim ersten Aufruf. */
    static synchronized void start() {
        if (gestartet) {
            return;
        }
        // The flag is set before any work, so if a later step throws, a second call will not retry
        // the setup.
        gestartet = true;
        try {
            // Only RuntimeException from biome modifier loading is caught and logged, so the rest
            // of startup still runs.
            BiomeModifikationen.laden();
        } catch (RuntimeException ausnahme) {
            Bus.LOG.error("Biom-Modifikatoren nicht geladen", ausnahme);
        }
        // Client-only entries, the klient class lists and klientAbonnenten, are read only when
        // this is true.
        boolean klient = FMLEnvironment.dist == Dist.CLIENT;
        List<String> abonnenten = new ArrayList<>();
        List<String> klientAbonnenten = new ArrayList<>();
        // Each entry pairs a mod id with a class name; construction waits until every mod's
        // metadata is read, so a constructor can already look up any other mod's container.
        List<String[]> klassen = new ArrayList<>();

        for (net.fabricmc.loader.api.ModContainer mc : FabricLoader.getInstance().getAllMods()) {
            // Mods whose neofab value is absent or not a JSON object are skipped.
            CustomValue cfg = mc.getMetadata().getCustomValue("neofab");
            if (cfg == null || cfg.getType() != CustomValue.CvType.OBJECT) {
                continue;
            }
            CustomValue.CvObject obj = cfg.getAsObject();
            if (obj.containsKey("mods")) {
                for (CustomValue m : obj.get("mods").getAsArray()) {
                    CustomValue.CvObject mod = m.getAsObject();
                    // The id key must be present and a string; otherwise this throws out of start.
                    String modId = mod.get("id").getAsString();
                    // LinkedHashMap keeps the properties in their metadata order.
                    Map<String, Object> eigen = new LinkedHashMap<>();
                    if (mod.containsKey("eigenschaften")) {
                        for (Map.Entry<String, CustomValue> e :
                                mod.get("eigenschaften").getAsObject()) {
                            eigen.put(e.getKey(), wert(e.getValue()));
                        }
                    }
                    // A later entry with the same id replaces the earlier container, and classes
                    // queued under that id are later built against the replacement, since lookup
                    // happens at build time.
                    CONTAINER.put(modId, new ModContainer(modId, mc, eigen));
                    if (mod.containsKey("klassen")) {
                        for (CustomValue k : mod.get("klassen").getAsArray()) {
                            // Entries are queued in metadata order, with a mod's client classes
                            // after its common ones.
                            klassen.add(new String[]{modId, k.getAsString()});
                        }
                    }
                    if (klient && mod.containsKey("klient")) {
                        for (CustomValue k : mod.get("klient").getAsArray()) {
                            klassen.add(new String[]{modId, k.getAsString()});
                        }
                    }
                }
            }
            // Subscribers are collected from every mod with a neofab object, even one that
            // declares no mods array.
            if (obj.containsKey("abonnenten")) {
                for (CustomValue s : obj.get("abonnenten").getAsArray()) {
                    abonnenten.add(s.getAsString());
                }
            }
            if (klient && obj.containsKey("klientAbonnenten")) {
                for (CustomValue s : obj.get("klientAbonnenten").getAsArray()) {
                    klientAbonnenten.add(s.getAsString());
                }
            }
        }
        // Built in queue order; a failure inside bauen propagates and aborts the rest of start.
        for (String[] paar : klassen) {
            bauen(CONTAINER.get(paar[0]), paar[1]);
        }
        // Subscribers are registered only after all mod classes exist, common ones before client
        // ones.
        for (String klasse : abonnenten) {
            abonnieren(klasse);
        }
        for (String klasse : klientAbonnenten) {
            abonnieren(klasse);
        }

        // Bereits geladene Konfigurationen melden, bevor die Setup-Events laufen.
        for (ModConfig konfig : de.calsator.neofab.Konfig.GELADEN) {
            Bus.GLOBAL.post(new ModConfigEvent.Loading(konfig));
        }

        // Runs after the Loading events for already loaded configs have been posted.
        de.calsator.neofab.Konfig.beobachten();

        de.calsator.neofab.Register.allesEintragen();
        // Posted exactly once here, right after registration, not from a Fabric callback.
        Bus.GLOBAL.post(new EntityAttributeCreationEvent());
        // Each time Fabric builds default item components, one ModifyDefaultComponentsEvent wraps
        // its context.
        DefaultItemComponentEvents.MODIFY.register(
                (ctx) -> Bus.GLOBAL.post(new ModifyDefaultComponentsEvent(ctx)));
        // Fabric hands over target then player, while the event takes player first; nothing is
        // created or posted while hat reports false for the event class.
        EntityTrackingEvents.START_TRACKING.register((ziel, spieler) -> {
            if (Bus.GLOBAL.hat(PlayerEvent.StartTracking.class)) {
                Bus.GLOBAL.post(new PlayerEvent.StartTracking(spieler, ziel));
            }
        });
        EntityTrackingEvents.STOP_TRACKING.register((ziel, spieler) -> {
            if (Bus.GLOBAL.hat(PlayerEvent.StopTracking.class)) {
                Bus.GLOBAL.post(new PlayerEvent.StopTracking(spieler, ziel));
            }
        });
        // Nur Server-Spieler; ohne Abonnenten bleibt die Entscheidung bei Fabric.
        EntitySleepEvents.ALLOW_SLEEPING.register((spieler, raum) -> spieler instanceof ServerPlayer serverSpieler
                && Bus.GLOBAL.hat(CanPlayerSleepEvent.class)
                ? Bus.GLOBAL.post(new CanPlayerSleepEvent(serverSpieler, raum, null)).getProblem() : null);
        Beute.start();
        DatenKarten.start();
        Neuladen.start();
        // Fixed order: capabilities, payload handlers, common setup, then enqueue and process for
        // inter-mod messages.
        Bus.GLOBAL.post(new RegisterCapabilitiesEvent());
        Bus.GLOBAL.post(new RegisterPayloadHandlersEvent());
        Bus.GLOBAL.post(new FMLCommonSetupEvent());
        Bus.GLOBAL.post(new InterModEnqueueEvent());
        Bus.GLOBAL.post(new InterModProcessEvent());
        // Auf dem dedizierten Server ist das Laden hier abgeschlossen.
        if (!klient) {
            Bus.GLOBAL.post(new FMLLoadCompleteEvent());
        }
        // Fabric bridges are hooked last, so no server, tick or interaction event reaches the bus
        // before the setup events above have been posted.
        bruecken();
        // Counts are containers in the table after duplicate ids collapse, queued class names
        // including client ones, and all subscriber names, including any that failed to load.
        Bus.LOG.info("B7NeoFab: {} Mods, {} Klassen, {} Abonnenten",
                CONTAINER.size(), klassen.size(), abonnenten.size() + klientAbonnenten.size());
    }

    // ---- Bausteine --------------------------------------------------------------

    /** {@code custom}-Wert in sein Java-Gegenstück (für die {@code eigenschaften}-Tabelle). */
    private static Object wert(CustomValue wert) {
        // Converts recursively: arrays become lists and objects become insertion-ordered maps of
        // converted values, while NULL and any other type become null. For example, an object with
        // key a holding [1, true] yields a map a -> [1, true], with 1 as the Number getAsNumber
        // returns.
        return switch (wert.getType()) {
            case STRING -> wert.getAsString();
            case NUMBER -> wert.getAsNumber();
            case BOOLEAN -> wert.getAsBoolean();
            case ARRAY -> {
                List<Object> liste = new ArrayList<>();
                for (CustomValue e : wert.getAsArray()) {
                    liste.add(wert(e));
                }
                yield liste;
            }
            case OBJECT -> {
                Map<String, Object> tabelle = new LinkedHashMap<>();
                for (Map.Entry<String, CustomValue> e : wert.getAsObject()) {
                    tabelle.put(e.getKey(), wert(e.getValue()));
                }
                yield tabelle;
            }
            default -> null;
        };
    }

    /**
     * Baut eine Mod-Klasse über den ersten Konstruktor, dessen Parameter sich alle aus
     * {@link IEventBus} ({@link Bus#GLOBAL}), {@link ModContainer} und {@link Dist} bedienen lassen.
     */
    private static void bauen(ModContainer container, String klasse) {
        // Unlike abonnieren, reflective or linkage failures here are rethrown unchecked and stop
        // start; only the lack of a matching constructor is merely logged.
        try {
            // Initialization is requested, so static initializers run now, through this class's
            // own loader.
            Class<?> typ = Class.forName(klasse, true, NeoFab.class.getClassLoader());
            Object instanz = null;
            // getDeclaredConstructors includes non-public constructors, hence setAccessible below;
            // the JDK returns them in no particular order, so when several match, which one is
            // used is not fixed.
            for (Constructor<?> konstruktor : typ.getDeclaredConstructors()) {
                Class<?>[] parameter = konstruktor.getParameterTypes();
                Object[] args = new Object[parameter.length];
                boolean passt = true;
                // Any parameter outside the three supported types rejects the constructor, and a
                // no-argument constructor always matches. Example: (IEventBus, ModContainer) gets
                // Bus.GLOBAL and the container; (IEventBus, String) is skipped.
                for (int i = 0; i < parameter.length && passt; i++) {
                    if (parameter[i] == IEventBus.class) {
                        args[i] = Bus.GLOBAL;
                    } else if (parameter[i] == ModContainer.class) {
                        args[i] = container;
                    } else if (parameter[i] == Dist.class) {
                        args[i] = FMLEnvironment.dist;
                    } else {
                        passt = false;
                    }
                }
                if (passt) {
                    konstruktor.setAccessible(true);
                    // The new instance is not stored here; only the side effects of its
                    // constructor remain.
                    instanz = konstruktor.newInstance(args);
                    break;
                }
            }
            // With no match, only an error is logged and start continues with the next queued
            // class.
            if (instanz == null) {
                Bus.LOG.error("Kein passender Konstruktor: {}", klasse);
            }
        } catch (ReflectiveOperationException | LinkageError ausnahme) {
            // Den im Konstruktor geworfenen Grund weiterreichen, nicht die Reflexions-Hülle darum.
            throw new RuntimeException("NeoFab: Mod-Klasse " + klasse
                    + " konnte nicht gebaut werden", ausnahme instanceof InvocationTargetException aufruf
                    ? aufruf.getCause() : ausnahme);
        }
    }

    /** Trägt eine Abonnenten-Klasse beim Bus ein. */
    private static void abonnieren(String klasse) {
        try {
            // Same loader and eager initialization as bauen; a missing or unlinkable class is
            // logged and skipped, so the remaining subscribers still register.
            Class<?> typ = Class.forName(klasse, true, NeoFab.class.getClassLoader());
            Bus.GLOBAL.register(typ);
        } catch (ClassNotFoundException | LinkageError ausnahme) {
            Bus.LOG.error("Abonnent {} nicht ladbar", klasse, ausnahme);
        }
    }

    // ---- Brücken: Fabric-Events -> Bus.GLOBAL --------------------------------------

    private static void bruecken() {
        final Bus bus = Bus.GLOBAL;

        // The server is stored before the hooks run, so server() and registerZugang already see it
        // during the starting phase.
        ServerLifecycleEvents.SERVER_STARTING.register(s -> {
            server = s;
            ServerLifecycleHooks.handleServerAboutToStart(s);
        });
        ServerLifecycleEvents.SERVER_STARTED.register(s -> bus.post(new ServerStartedEvent(s)));
        ServerLifecycleEvents.SERVER_STOPPING.register(s -> bus.post(new ServerStoppingEvent(s)));
        // The stopped event is posted while server() still returns the stopping server; the field
        // and the hooks are cleared only afterwards.
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> {
            bus.post(new ServerStoppedEvent(s));
            server = null;
            ServerLifecycleHooks.setzen(null);
        });

        // Pre events map to Fabric's START callbacks and Post events to END, for the server and
        // for each level.
        ServerTickEvents.START_SERVER_TICK.register(s -> bus.post(new ServerTickEvent.Pre(s)));
        ServerTickEvents.END_SERVER_TICK.register(s -> bus.post(new ServerTickEvent.Post(s)));
        ServerTickEvents.START_LEVEL_TICK.register(welt -> bus.post(new LevelTickEvent.Pre(welt)));
        ServerTickEvents.END_LEVEL_TICK.register(welt -> bus.post(new LevelTickEvent.Post(welt)));

        // Beim Laden zuerst die Anhänge auflösen, dann das Event posten.
        ServerLevelEvents.LOAD.register((s, welt) -> {
            AttachmentType.alleAufloesen(welt);
            bus.post(new LevelEvent.Load(welt));
        });
        ServerLevelEvents.UNLOAD.register((s, welt) -> bus.post(new LevelEvent.Unload(welt)));
        // Attachments on the chunk are resolved before ChunkEvent.Load; Fabric's third argument is
        // passed through unchanged.
        ServerChunkEvents.CHUNK_LOAD.register((welt, chunk, frisch) -> {
            AttachmentType.alleAufloesen(chunk);
            bus.post(new ChunkEvent.Load(chunk, welt, frisch));
        });
        ServerChunkEvents.CHUNK_UNLOAD.register((welt, chunk) -> bus.post(new ChunkEvent.Unload(chunk, welt)));
        // No bus event is posted for block entities; after its attachments are resolved, the block
        // entity's own onLoad runs, and the cast requires it to implement NeoFabBlockEntity.
        ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.register((blockEntity, welt) -> {
            AttachmentType.alleAufloesen(blockEntity);
            ((NeoFabBlockEntity) blockEntity).onLoad();
        });
        // Attachments are resolved before the join event; tickCount > 0 is passed on, so a newly
        // spawned entity with tickCount 0 gives false. onAddedToLevel runs when the event is not
        // canceled or hat reports false.
        ServerEntityEvents.ENTITY_LOAD.register((entity, welt) -> {
            AttachmentType.alleAufloesen(entity);
            // Ein abgebrochenes Beitritts-Event entfernt die Entität wieder.
            if (bus.hat(EntityJoinLevelEvent.class)
                    && bus.post(new EntityJoinLevelEvent(entity, welt, entity.tickCount > 0)).isCanceled()) {
                entity.discard();
                return;
            }
            ((NeoFabEntity) entity).onAddedToLevel();
        });
        // Unload reverses the load order: the entity's own hook runs before the leave event, which
        // is posted only when hat reports true.
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, welt) -> {
            ((NeoFabEntity) entity).onRemovedFromLevel();
            if (bus.hat(EntityLeaveLevelEvent.class)) {
                bus.post(new EntityLeaveLevelEvent(entity, welt));
            }
        });

        // Only the dimension keys of the old and new levels are passed on, not the level objects.
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register(
                (spieler, von, nach) -> bus.post(new PlayerEvent.PlayerChangedDimensionEvent(
                        spieler, von.dimension(), nach.dimension())));
        // Clone takes the new player first, then the old one, and the negation of Fabric's
        // boolean, so true from Fabric becomes false in the event.
        ServerPlayerEvents.COPY_FROM.register((alt, neu, dauerhaft) -> bus.post(
                new PlayerEvent.Clone(neu, alt, !dauerhaft)));
        // The old player is dropped; the new player and Fabric's third argument go to the respawn
        // event unchanged.
        ServerPlayerEvents.AFTER_RESPAWN.register((alt, neu, rueck) -> bus.post(
                new PlayerEvent.PlayerRespawnEvent(neu, rueck)));

        // Mirrors the load hook: the block entity's onChunkUnloaded is called through the same
        // cast, with no bus event.
        ServerBlockEntityEvents.BLOCK_ENTITY_UNLOAD.register((blockEntity, welt) -> ((NeoFabBlockEntity) blockEntity).onChunkUnloaded());

        // Abgebrochene Interaktionen ohne eigenes Ergebnis werden zu FAIL.
        UseBlockCallback.EVENT.register((spieler, welt, hand, treffer) -> {
            // Spectators bypass each interaction bridge; PASS lets Fabric continue with its normal
            // handling.
            if (spieler.isSpectator()) {
                return InteractionResult.PASS;
            }
            // Unlike the entity and item bridges, RightClickBlock is posted without first checking
            // hat.
            PlayerInteractEvent.RightClickBlock e = bus.post(
                    new PlayerInteractEvent.RightClickBlock(spieler, hand, treffer.getBlockPos(), treffer));
            if (!e.isCanceled()) {
                // A denied item use ends the click here, since Fabric cannot skip the item alone.
                return e.getUseItem() == TriState.FALSE ? InteractionResult.FAIL : InteractionResult.PASS;
            }
            InteractionResult ergebnis = e.getCancellationResult();
            // A canceled event returns its cancellation result, with PASS turned into FAIL:
            // canceled with SUCCESS returns SUCCESS, canceled with PASS returns FAIL.
            return ergebnis == InteractionResult.PASS ? InteractionResult.FAIL : ergebnis;
        });
        UseEntityCallback.EVENT.register((spieler, welt, hand, ziel, treffer) -> {
            if (spieler.isSpectator()
                    || !bus.hat(PlayerInteractEvent.EntityInteract.class)) {
                return InteractionResult.PASS;
            }
            PlayerInteractEvent.EntityInteract e = bus.post(new PlayerInteractEvent.EntityInteract(spieler, hand, ziel,
                    treffer == null ? ziel.position() : treffer.getLocation()));
            if (!e.isCanceled()) {
                return InteractionResult.PASS;
            }
            InteractionResult ergebnis = e.getCancellationResult();
            return ergebnis == InteractionResult.PASS ? InteractionResult.FAIL : ergebnis;
        });
        UseItemCallback.EVENT.register((spieler, welt, hand) -> {
            if (spieler.isSpectator()
                    || !bus.hat(PlayerInteractEvent.RightClickItem.class)) {
                return InteractionResult.PASS;
            }
            // Only the player and hand are passed; the world argument is not used.
            PlayerInteractEvent.RightClickItem e = bus.post(new PlayerInteractEvent.RightClickItem(spieler, hand));
            if (!e.isCanceled()) {
                return InteractionResult.PASS;
            }
            InteractionResult ergebnis = e.getCancellationResult();
            return ergebnis == InteractionResult.PASS ? InteractionResult.FAIL : ergebnis;
        });
        AttackBlockCallback.EVENT.register((spieler, welt, hand, pos, richtung) -> {
            if (spieler.isSpectator()) {
                return InteractionResult.PASS;
            }
            // Only the START action is bridged, and any cancellation yields FAIL without
            // consulting a cancellation result.
            return bus.post(new PlayerInteractEvent.LeftClickBlock(spieler, pos, richtung,
                    PlayerInteractEvent.LeftClickBlock.Action.START)).isCanceled()
                    ? InteractionResult.FAIL : InteractionResult.PASS;
        });

        // Tabs without a registry key get no event; for keyed tabs, the key, the tab and its
        // output collector are passed on.
        CreativeModeTabEvents.MODIFY_OUTPUT_ALL.register((tab, ausgabe) -> BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(tab)
                .ifPresent(schluessel -> bus.post(new BuildCreativeModeTabContentsEvent(schluessel, tab, ausgabe))));
    }

}
