/*
 * Records client-side GUI, input, tooltip, login, level-join and tick events into SPUR, and
 * registers a key mapping, a client command and three GUI layers. Registration events arrive on
 * the mod bus passed in, while render, input and tick events arrive on the global game bus. Around
 * layer rendering only the mod's own layers and the hotbar are logged. The layer above the hotbar
 * is always cancelled after its pre entry, so a test can check that it was reached but not drawn.
 */
package de.calsator.neofab.probe;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.neoforge.client.event.ClientPlayerNetworkEvent;
import de.calsator.neofab.neoforge.client.event.ClientTickEvent;
import de.calsator.neofab.neoforge.client.event.InputEvent;
import de.calsator.neofab.neoforge.client.event.RegisterClientCommandsEvent;
import de.calsator.neofab.neoforge.client.event.RegisterGuiLayersEvent;
import de.calsator.neofab.neoforge.client.event.RegisterKeyMappingsEvent;
import de.calsator.neofab.neoforge.client.event.RenderGuiEvent;
import de.calsator.neofab.neoforge.client.event.RenderGuiLayerEvent;
import de.calsator.neofab.neoforge.client.gui.VanillaGuiLayers;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.EntityJoinLevelEvent;
import de.calsator.neofab.neoforge.event.entity.player.ItemTooltipEvent;
import de.calsator.neofab.neoforge.event.tick.LevelTickEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.KeyMapping;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;

/** Klient-Teil der Test-Mod (mods[0].klient), gebaut nur mit -Dfabric.side=client; haelt fest, was ihn erreicht. */
public class ProbeKlient {

    /**
     * Copy-on-write, so tests can read it while render and tick listeners append.
     */
    public static final List<String> SPUR = new CopyOnWriteArrayList<>();
    /**
     * Registered through RegisterKeyMappingsEvent, with a category keyed b7_probe:probe.
     */
    public static final KeyMapping TASTE = new KeyMapping("key.b7_probe.probe", InputConstants.Type.KEYSYM, 80,
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("b7_probe", "probe")));
    /** Ist es gesetzt, bricht die Probe InputEvent.MouseButton.Pre ab. */
    public static volatile boolean mausAbbrechen;

    public ProbeKlient(IEventBus bus) {
        bus.addListener(RegisterKeyMappingsEvent.class, e -> e.register(TASTE));
        // Builds "probeklient sag <text>". greedyString takes the rest of the line, so
        // "probeklient sag a b" answers "Klient sagt a b". Returning 1 reports success.
        bus.addListener(RegisterClientCommandsEvent.class, e -> e.getDispatcher().register(Commands.literal("probeklient")
                .then(Commands.literal("sag").then(RequiredArgumentBuilder.<CommandSourceStack, String>argument(
                        "text", StringArgumentType.greedyString()).executes(c -> {
                            c.getSource().sendSystemMessage(Component.literal("Klient sagt " + StringArgumentType.getString(c, "text")));
                            return 1;
                        })))));
        bus.addListener(RegisterGuiLayersEvent.class, e -> {
            // Each layer only appends its name, so the order in SPUR shows where each one sits in
            // the layer stack on each frame.
            e.registerBelowAll(id("unten"), (g, d) -> SPUR.add("unten"));
            e.registerAbove(VanillaGuiLayers.HOTBAR, id("ueber_hotbar"), (g, d) -> SPUR.add("ueber_hotbar"));
            e.registerAboveAll(id("oben"), (g, d) -> SPUR.add("oben"));
        });
        IEventBus spiel = NeoForge.EVENT_BUS;
        // Logged on every GUI frame, so SPUR keeps growing while the client renders.
        spiel.addListener(RenderGuiEvent.Pre.class, e -> SPUR.add("gui vor"));
        spiel.addListener(RenderGuiEvent.Post.class, e -> SPUR.add("gui nach"));
        spiel.addListener(RenderGuiLayerEvent.Pre.class, e -> {
            // Vanilla layers other than the hotbar return early, so they do not flood the trace.
            if (!beachtet(e.getName())) return;
            SPUR.add("vor " + e.getName().getPath());
            // Only the layer placed above the hotbar is cancelled.
            if (e.getName().equals(id("ueber_hotbar"))) e.setCanceled(true);
        });
        spiel.addListener(RenderGuiLayerEvent.Post.class, e -> {
            if (beachtet(e.getName())) SPUR.add("nach " + e.getName().getPath());
        });
        spiel.addListener(ItemTooltipEvent.class, e -> {
            // Only stick tooltips get the extra line, which names the player from the event.
            if (e.getItemStack().is(Items.STICK)) e.getToolTip().add(Component.literal("Probe-Zeile von " + e.getEntity().getName().getString()));
        });
        spiel.addListener(InputEvent.MouseButton.Pre.class, e -> {
            SPUR.add("maus vor");
            // Logged before the check, so the pre entry appears whether or not the click is
            // cancelled.
            if (mausAbbrechen) e.setCanceled(true);
        });
        spiel.addListener(InputEvent.MouseButton.Post.class, e -> SPUR.add("maus nach"));
        spiel.addListener(ClientPlayerNetworkEvent.LoggingIn.class, e -> SPUR.add("login " + e.getPlayer().getName().getString()));
        spiel.addListener(EntityJoinLevelEvent.class, e -> {
            // The client-side check keeps server-side joins out of this trace.
            if (e.getLevel().isClientSide()) SPUR.add("klientwelt " + e.getEntity().getName().getString());
        });
        spiel.addListener(ClientTickEvent.Pre.class, e -> SPUR.add("takt vor"));
        spiel.addListener(ClientTickEvent.Post.class, e -> SPUR.add("takt nach"));
        // The same level tick events also fire for server levels, so both listeners filter to
        // client levels.
        spiel.addListener(LevelTickEvent.Pre.class, e -> { if (e.getLevel().isClientSide()) SPUR.add("welt vor"); });
        spiel.addListener(LevelTickEvent.Post.class, e -> { if (e.getLevel().isClientSide()) SPUR.add("welt nach"); });
    }

    private static boolean beachtet(Identifier name) {
        // True for any identifier in b7_probe and for exactly the hotbar layer.
        return name.getNamespace().equals("b7_probe") || name.equals(VanillaGuiLayers.HOTBAR);
    }

    private static Identifier id(String pfad) {
        return Identifier.fromNamespaceAndPath("b7_probe", pfad);
    }
}
