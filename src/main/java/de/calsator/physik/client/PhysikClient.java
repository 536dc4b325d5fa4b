/*
 * Wires the client side into the event buses. Mod-bus listeners register key mappings, entity
 * renderers, model hooks, the HUD layer and a model-baking pass. Game-bus listeners run per-frame
 * VR hand and weapon updates, per-tick controls, custom geometry submission and a measurement
 * command. Nearly every per-frame and per-submit step is wrapped in a Messung begin/end pair that
 * books its time into its own slot. Features tied to b7_arsenal are registered only when that mod
 * is loaded. The baking pass wraps the models of blocks listed in the swing tags, which
 * swingBlocks collects by reading tag JSON directly from the mod files.
 */
package de.calsator.physik.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import de.calsator.physik.B7Physik;
import de.calsator.physik.Messung;
import de.calsator.physik.client.vr.ArsenalVr;
import de.calsator.physik.client.vr.Gehalten;
import de.calsator.physik.client.vr.Haende;
import de.calsator.physik.client.vr.Holster;
import de.calsator.physik.client.vr.Hover;
import de.calsator.physik.client.vr.Magazin;
import de.calsator.physik.client.vr.Nahkampf;
import de.calsator.physik.client.vr.Waffe;
import de.calsator.physik.core.PhysikRules;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.fml.event.lifecycle.FMLClientSetupEvent;
import de.calsator.neofab.neoforge.client.event.ClientPlayerNetworkEvent;
import de.calsator.neofab.neoforge.client.event.ClientTickEvent;
import de.calsator.neofab.neoforge.client.event.EntityRenderersEvent;
import de.calsator.neofab.neoforge.client.event.InputEvent;
import de.calsator.neofab.neoforge.client.event.ModelEvent;
import de.calsator.neofab.neoforge.client.event.MovementInputUpdateEvent;
import de.calsator.neofab.neoforge.client.event.RegisterClientCommandsEvent;
import de.calsator.neofab.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import de.calsator.neofab.neoforge.client.event.RegisterGuiLayersEvent;
import de.calsator.neofab.neoforge.client.event.RegisterKeyMappingsEvent;
import de.calsator.neofab.neoforge.client.event.RegisterSpecialModelRendererEvent;
import de.calsator.neofab.neoforge.client.event.RenderFrameEvent;
import de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent;
import de.calsator.neofab.neoforge.client.gui.ConfigurationScreen;
import de.calsator.neofab.neoforge.client.gui.IConfigScreenFactory;
import de.calsator.neofab.neoforge.common.NeoForge;

/** Client-Bootstrap von b7_physik. */
public final class PhysikClient {

    private PhysikClient() {
    }

    /**
     * Takes the mod bus for registration and setup events; everything that runs during play goes
     * on NeoForge.EVENT_BUS.
     */
    public static void init(IEventBus modBus, ModContainer modContainer) {
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        modBus.addListener(FMLClientSetupEvent.class, (FMLClientSetupEvent event) -> Vorwaermen.starten());

        // Registers the category first, then the mod's own keys, then the VR controller keys from
        // VrTasten.
        modBus.addListener(RegisterKeyMappingsEvent.class, e -> {
            e.registerCategory(Controls.CATEGORY);
            e.register(Controls.INTERACT);
            e.register(Controls.KICK);
            // Controller-Tasten fuer VR
            for (KeyMapping m : VrTasten.all()) {
                e.register(m);
            }
        });
        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class, e -> {
            e.registerEntityRenderer(B7Physik.PROP.get(), PropRenderer::new);
            e.registerEntityRenderer(B7Physik.BALL.get(), BallRenderer::new);
            e.registerEntityRenderer(B7Physik.WAFFE_BODEN.get(), WaffeAmBodenRenderer::new);
        });
        // Item model JSON can refer to held_block and vr_hand by id through the codecs registered
        // here and below.
        modBus.addListener(RegisterSpecialModelRendererEvent.class, e -> e.register(
                B7Physik.id("held_block"), HeldItemRenderer.Unbaked.MAP_CODEC));
        modBus.addListener(RegisterConditionalItemModelPropertyEvent.class,
                e -> e.register(B7Physik.id("vr_hand"), VrHandProperty.MAP_CODEC));
        modBus.addListener(ModelEvent.ModifyBakingResult.class, PhysikClient::bake);
        modBus.addListener(RegisterGuiLayersEvent.class, e -> e.registerAboveAll(
                B7Physik.id("hud"), Hud::render));

        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, (ClientTickEvent.Post e) -> tick());
        // HIGHEST priority marks the frame start before the HIGH listener below takes its timings.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, RenderFrameEvent.Pre.class, (RenderFrameEvent.Pre e) -> {
            Messung.bildAnfang();
        });
        // Runs the VR frame updates in this fixed order; each one has its own begin/end pair, so
        // its time lands in its own Messung slot.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, RenderFrameEvent.Pre.class, (RenderFrameEvent.Pre e) -> {
            long t = Messung.beginn();
            Haende.frame();
            Messung.ende(t, Messung.HAENDE);
            t = Messung.beginn();
            Gehalten.frame();
            Messung.ende(t, Messung.GEHALTEN);
            t = Messung.beginn();
            Waffe.frame();
            Messung.ende(t, Messung.WAFFE);
            t = Messung.beginn();
            Magazin.frame();
            Messung.ende(t, Messung.MAGAZIN);
            t = Messung.beginn();
            Nahkampf.frame();
            Messung.ende(t, Messung.NAHKAMPF);
            t = Messung.beginn();
            Controls.vrFrame();
            Messung.ende(t, Messung.STEUERUNG);
        });
        // Client-only command b7messung: start begins measuring, bericht logs and shows the report
        // with false, and stop does the same with true; each returns 1 as the success count.
        NeoForge.EVENT_BUS.addListener(RegisterClientCommandsEvent.class, (RegisterClientCommandsEvent e) -> e.getDispatcher().register(
                Commands.literal("b7messung")
                        .then(Commands.literal("start").executes(c -> {
                            Messung.start();
                            c.getSource().sendSuccess(() -> Component.literal("B7 Messung gestartet"), false);
                            return 1;
                        }))
                        .then(Commands.literal("bericht").executes(c -> {
                            String zeilen = Messung.bericht(false);
                            B7Physik.LOGGER.info(zeilen);
                            c.getSource().sendSuccess(() -> Component.literal(zeilen), false);
                            return 1;
                        }))
                        .then(Commands.literal("stop").executes(c -> {
                            String zeilen = Messung.bericht(true);
                            B7Physik.LOGGER.info(zeilen);
                            c.getSource().sendSuccess(() -> Component.literal(zeilen), false);
                            return 1;
                        }))));
        // VR button polling, at the same default priority as the tick listener above.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, (ClientTickEvent.Post e) ->
                VrTasten.tick(Minecraft.getInstance()));

        // Evaluated once here, so the arsenal VR hooks exist only if b7_arsenal is loaded at
        // startup.
        if (ModList.get().isLoaded("b7_arsenal")) {
            ArsenalVr.register();
        }
        NeoForge.EVENT_BUS.addListener(InputEvent.Key.class, Controls::onKey);
        NeoForge.EVENT_BUS.addListener(InputEvent.InteractionKeyMappingTriggered.class, Controls::onInteraction);
        NeoForge.EVENT_BUS.addListener(MovementInputUpdateEvent.class, Controls::onMovementInput);
        // Seven geometry submitters at default priority, registered in this order, each timed into
        // its own Z_ slot.
        NeoForge.EVENT_BUS.addListener(SubmitCustomGeometryEvent.class, (SubmitCustomGeometryEvent e) -> {
            long t = Messung.beginn();
            SwingManager.submit(e);
            Messung.ende(t, Messung.Z_SCHWUNG);
        });
        NeoForge.EVENT_BUS.addListener(SubmitCustomGeometryEvent.class, (SubmitCustomGeometryEvent e) -> {
            long t = Messung.beginn();
            BallClient.submit(e);
            Messung.ende(t, Messung.Z_BALL);
        });
        NeoForge.EVENT_BUS.addListener(SubmitCustomGeometryEvent.class, (SubmitCustomGeometryEvent e) -> {
            long t = Messung.beginn();
            Hover.submit(e);
            Messung.ende(t, Messung.Z_HOVER);
        });
        NeoForge.EVENT_BUS.addListener(SubmitCustomGeometryEvent.class, (SubmitCustomGeometryEvent e) -> {
            long t = Messung.beginn();
            Gehalten.submit(e);
            Messung.ende(t, Messung.Z_GEHALTEN);
        });
        NeoForge.EVENT_BUS.addListener(SubmitCustomGeometryEvent.class, (SubmitCustomGeometryEvent e) -> {
            long t = Messung.beginn();
            Haende.submit(e);
            Messung.ende(t, Messung.Z_HAENDE);
        });
        NeoForge.EVENT_BUS.addListener(SubmitCustomGeometryEvent.class, (SubmitCustomGeometryEvent e) -> {
            long t = Messung.beginn();
            Waffe.marken(e);
            Messung.ende(t, Messung.Z_WAFFE);
        });
        NeoForge.EVENT_BUS.addListener(SubmitCustomGeometryEvent.class, (SubmitCustomGeometryEvent e) -> {
            long t = Messung.beginn();
            Magazin.submit(e);
            Messung.ende(t, Messung.Z_MAGAZIN);
        });
        if (ModList.get().isLoaded("b7_arsenal")) {
            // Holster nur mit b7_arsenal
            NeoForge.EVENT_BUS.addListener(SubmitCustomGeometryEvent.class, (SubmitCustomGeometryEvent e) -> {
                long t = Messung.beginn();
                Holster.submit(e);
                Messung.ende(t, Messung.Z_HOLSTER);
            });
        }
        // HIGHEST priority puts Magazin.tasten ahead of the default-priority tick listeners on
        // every client tick.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ClientTickEvent.Post.class,
                (ClientTickEvent.Post e) -> Magazin.tasten());
        // Logging out resets SwingManager and Controls.
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, (ClientPlayerNetworkEvent.LoggingOut e) -> {
            SwingManager.reset();
            Controls.disconnected();
        });
    }

    /**
     * Counts ticks only while PERF is on, because the && skips the increment otherwise.
     */
    private static int perfTicks;

    // -Db7.physik.perf=true schreibt alle 200 Ticks eine Perf-Zeile samt FPS ins Log.
    private static final boolean PERF = Boolean.getBoolean("b7.physik.perf");

    /**
     * Controls update before SwingManager; both are timed together as TICK_STEUERUNG.
     */
    private static void tick() {
        var mc = Minecraft.getInstance();
        long t = Messung.beginn();
        Controls.tick(mc);
        SwingManager.tick(mc);
        Messung.ende(t, Messung.TICK_STEUERUNG);
        // Logs on ticks 200, 400, 600 and so on.
        if (PERF && ++perfTicks % 200 == 0) {
            B7Physik.LOGGER.info(SwingManager.perfLine() + " fps=" + mc.getFps());
        }
    }

    /** Pendelfaehige Bloecke bekommen ein HideModel, der Fallen-Block ein FallenModel. */
    private static void bake(ModelEvent.ModifyBakingResult e) {
        // The tag set is rebuilt on every bake from the mod files themselves.
        var pendel = swingBlocks();
        var modelle = e.getBakingResult().blockStateModels();
        int gehuellt = 0;
        for (var entry : modelle.entrySet()) {
            BlockState z = entry.getKey();
            Identifier id = BuiltInRegistries.BLOCK.getKey(z.getBlock());
            // The FALLEN block always gets a FallenModel; the else-if keeps it from also getting a
            // HideModel even if a swing tag lists it.
            if (z.getBlock() == B7Physik.FALLEN.get()) {
                entry.setValue(new FallenModel(entry.getValue()));
            } else if (pendel.contains(id)
                    && !(entry.getValue() instanceof HideModel)) {
                entry.setValue(new HideModel(entry.getValue()));
                gehuellt++;
            }
        }
        FallenModel.clearCache();
        B7Physik.LOGGER.info("B7PHYSIK Modelle: {} pendelfähige Blockzustände umhüllt "
                + "({} Blöcke)", gehuellt, pendel.size());
    }

    /**
     * Sammelt die Block-IDs aller swing/-Tags aus den Mod-Dateien, Unter-Tags eingeschlossen;
     * nicht registrierte Bloecke fallen heraus.
     */
    static Set<Identifier> swingBlocks() {
        // Breadth-first walk over tag files: ids collects block ids, besucht stops repeats and
        // cycles, and offen holds the tags still to read.
        Set<Identifier> ids = new HashSet<>();
        Set<String> besucht = new HashSet<>();
        ArrayDeque<String> offen = new ArrayDeque<>();
        for (String t : PhysikRules.swingTags().keySet()) {
            // Seeds one tag per key of swingTags; for example, the key holz gives
            // b7_physik:swing/holz.
            offen.add("b7_physik:swing/" + t);
        }
        while (!offen.isEmpty()) {
            String tag = offen.poll();
            if (!besucht.add(tag)) {
                continue; // Tag schon gelesen
            }
            Identifier tid = Identifier.parse(tag);
            // For example, b7_physik:swing/holz maps to data/b7_physik/tags/block/swing/holz.json.
            String pfad = "data/" + tid.getNamespace() + "/tags/block/" + tid.getPath() + ".json";
            // Every mod file is searched, so copies of one tag in several mods are merged; a file
            // that fails to open or parse adds nothing and the search moves on.
            for (var mod : ModList.get().getModFiles()) {
                try (var in = mod.getFile().getContents().openFile(pfad)) {
                    if (in == null) {
                        continue;
                    }
                    var arr = JsonParser.parseReader(
                            new InputStreamReader(in, StandardCharsets.UTF_8))
                            .getAsJsonObject().getAsJsonArray("values");
                    for (JsonElement e : arr) {
                        // Entries are either plain strings or objects with an id field.
                        String wert = e.isJsonObject()
                                ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (wert.startsWith("#")) {
                            offen.add(wert.substring(1)); // Unter-Tag
                        } else {
                            ids.add(Identifier.parse(wert));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // Drops ids that have no registered block: an empty lookup falls through to orElse(true).
        ids.removeIf(id -> BuiltInRegistries.BLOCK.getOptional(id).map(b -> b == null).orElse(true));
        return ids;
    }
}
