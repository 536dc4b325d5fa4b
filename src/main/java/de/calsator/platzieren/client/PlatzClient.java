/*
 * Connects the placement client to the mod bus and the game bus, then on each client tick turns
 * key presses and VR wrist twists into rotation steps and recomputes the preview. Rotating changes
 * the held item's client-side quarter turn. It sends that quarter to the server only when the
 * connection offers the rotation channel, then rebuilds the preview plan. The right-click handler
 * compares each click with the plan, hand and stack that Preview stored. It blocks the click when
 * the plan has conflicts, and it shares the tick counter with tick() so that the matching off-hand
 * click in the same tick is also blocked. Logging out clears every piece of per-server client
 * state.
 */
package de.calsator.platzieren.client;

import com.mojang.blaze3d.platform.InputConstants;

import de.calsator.neofab.Bruecke;
import de.calsator.neofab.BrueckeKlient;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.neoforge.client.event.ClientPlayerNetworkEvent;
import de.calsator.neofab.neoforge.client.event.ClientTickEvent;
import de.calsator.neofab.neoforge.client.event.RegisterKeyMappingsEvent;
import de.calsator.neofab.neoforge.client.event.RegisterRenderPipelinesEvent;
import de.calsator.neofab.neoforge.client.event.SubmitCustomGeometryEvent;
import de.calsator.neofab.neoforge.client.gui.ConfigurationScreen;
import de.calsator.neofab.neoforge.client.gui.IConfigScreenFactory;
import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;
import de.calsator.neofab.neoforge.client.settings.IKeyConflictContext;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.player.PlayerInteractEvent;
import de.calsator.platzieren.B7Platzieren;
import de.calsator.platzieren.PlatzConfig;
import de.calsator.platzieren.core.Footprint;
import de.calsator.platzieren.core.PlacementPlan;
import de.calsator.platzieren.core.Rotation;
import de.calsator.platzieren.core.Rules;
import de.calsator.platzieren.net.PlatzNet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.TriState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Client-Seite: Tasten (Drehen, Vorschau-Umschalter), Drehzustand,
 * Sperre des Rechtsklicks und das Anlegen der Vorschau je Tick.
 */
public final class PlatzClient {

    /**
     * Category in the mod's own namespace; init registers it before the two mappings that refer to
     * it.
     */
    public static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(B7Platzieren.id("platzieren"));

    /** Aktiv nur ohne offenen Bildschirm und mit einem drehbaren Gegenstand in der Hand. **/
    public static final IKeyConflictContext HOLDING_BLOCK = new IKeyConflictContext() {
        @Override
        public boolean isActive() {
            Minecraft minecraft = Minecraft.getInstance();
            // All three conditions are checked again on every call, so the context follows the
            // open screen and the held item live.
            return minecraft.gui.screen() == null
                    && minecraft.player != null
                    && !Preview.rotatable(minecraft.player).isEmpty();
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            // Reports a conflict only with this same context instance, so any other context counts
            // as non-overlapping.
            return other == this;
        }
    };

    /**
     * Rotate mapping with keyboard code 21 as its default; holding Shift while pressing it turns
     * the other way (see tick).
     */
    public static final KeyMapping ROTATE = new KeyMapping(
            "key.b7_platzieren.drehen",
            InputConstants.Type.KEYBOARD,
            21,
            CATEGORY
    );

    /** Schaltet die Vorschau aus und wieder an; ab Werk ohne Belegung. **/
    public static final KeyMapping TOGGLE = new KeyMapping(
            "key.b7_platzieren.vorschau",
            InputConstants.Type.KEYBOARD,
            InputConstants.UNKNOWN.getValue(),
            CATEGORY
    );

    /** Misst die Vorschaukosten: alle 200 Ticks landet eine Zeile im Log, wenn die
     *  Systemeigenschaft {@code b7.platz.perf} gesetzt ist. **/
    private static final boolean PERF = Boolean.getBoolean("b7.platz.perf");
    /**
     * Advances only when PERF is on, because the increment sits behind the PERF check and is
     * skipped by short-circuit evaluation.
     */
    private static int perfTicks;

    /** Schreibt die geteilten Tastenbelegungen (und das Budget dazu) einmal mit ins Log. **/
    private static boolean keysLogged;
    /**
     * Incremented once at the start of every tick; onRightClick compares it with deniedTick to
     * tell whether two clicks fall in the same tick.
     */
    private static long clientTicks;

    /** Tick und Ziel des zuletzt gesperrten Rechtsklicks, damit der Nebenhand-Klick desselben
     *  Ticks ebenfalls gesperrt wird. **/
    private static long deniedTick = -1;
    /**
     * Only the block position and face of this hit are compared later; the stack is not.
     */
    private static BlockHitResult deniedHit;

    private PlatzClient() {
    }

    /** Meldet Konfigurationsbildschirm, Tasten und Ereignis-Listener an. **/
    public static void init(IEventBus modBus, ModContainer container) {
        // Supplies the generic configuration screen for this mod container.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // Key mappings are registered on the mod bus, with the category first so that both
        // mappings can refer to it.
        Bruecke.addListener(modBus, event -> {
            event.registerCategory(CATEGORY);
            event.register(ROTATE);
            event.register(TOGGLE);
        }, RegisterKeyMappingsEvent.class);

        Bruecke.addListener(modBus, LinesOnTop::register, RegisterRenderPipelinesEvent.class);

        // Runs once after each client tick; everything per tick goes through tick().
        Bruecke.addListener(NeoForge.EVENT_BUS, event -> tick(), ClientTickEvent.Post.class);
        Bruecke.addListener(NeoForge.EVENT_BUS, GhostRenderer::submit, SubmitCustomGeometryEvent.class);

        Bruecke.addListener(NeoForge.EVENT_BUS, PlatzClient::onRightClick,
                PlayerInteractEvent.RightClickBlock.class);

        // Resets the rotation, remote rules, preview plan and cache, ghost cache and VR gesture
        // state, so that a new server connection starts from defaults; keysLogged is deliberately
        // left as it is.
        Bruecke.addListener(NeoForge.EVENT_BUS, logout -> {
            Rotation.clearClient();
            Rules.setRemote(null);
            Preview.plan = null;
            Preview.invalidate();
            GhostRenderer.clearCache();
            VrTwist.reset();
        }, ClientPlayerNetworkEvent.LoggingOut.class);
    }

    private static void tick() {
        clientTicks++;
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Deferred until a player exists; after that it runs once for the rest of the process.
        if (!keysLogged && player != null) {
            keysLogged = true;
            logSharedKeys(minecraft);
        }

        // Sums every press of this tick, for example two presses plus one with Shift held gives 1
        // + 1 - 1 = 1.
        int steps = 0;
        while (ROTATE.consumeClick()) {
            steps += isShiftDown(minecraft) ? -1 : 1;
        }
        while (TOGGLE.consumeClick()) {
            // Each press reads the config value again, so two successful presses in one tick
            // cancel out. If set or save throws, the hint still shows the value it tried to set.
            boolean an = !PlatzConfig.vorschau();
            try {
                PlatzConfig.C_VORSCHAU.set(an);
                PlatzConfig.C_VORSCHAU.save();
            } catch (RuntimeException ignorieren) {
                // Fehler beim Setzen oder Speichern werden ignoriert; die Meldung erscheint trotzdem.
            }
            hint(minecraft, Component.translatable(an
                    ? "message.b7_platzieren.vorschau_an"
                    : "message.b7_platzieren.vorschau_aus"));
        }
        // VR-Geste: ein Roll über 65° und die Rückkehr unter 25° ergeben eine Drehung.
        if (player != null && PlatzConfig.vrGeste()) {
            // The gesture is read even with no rotatable item, so its arming follows the wrist,
            // but its step only counts while a rotatable item is held.
            ItemStack rotatable = Preview.rotatable(player);
            int twist = VrTwist.tick();
            if (!rotatable.isEmpty()) {
                steps += twist;
            }
        }
        // Opposite steps in one tick cancel out to 0, and then nothing is rotated.
        if (steps != 0 && player != null) {
            rotate(minecraft, player, steps);
        }

        // Runs after rotation so that the plan this tick already uses the new quarter.
        Preview.update(minecraft);

        // Every 200th tick logs perfLine(), which also resets the preview's timing counters.
        if (PERF && ++perfTicks % 200 == 0) {
            B7Platzieren.LOGGER.info(Preview.perfLine());
        }
    }

    /** Linke oder rechte Umschalttaste dreht zurück. **/
    private static boolean isShiftDown(Minecraft minecraft) {
        return InputConstants.isKeyDown(225) || InputConstants.isKeyDown(229);
    }

    /**
     * Without a rotatable stack it does nothing. When the rules forbid rotating it only shows a
     * hint and changes no state. Otherwise it stores the new quarter per item, informs the server
     * if possible, and rebuilds the preview.
     */
    static void rotate(Minecraft minecraft, LocalPlayer player, int steps) {
        ItemStack stack = Preview.rotatable(player);
        if (stack.isEmpty()) {
            return;
        }
        if (!Rules.client().drehen()) {
            hint(minecraft, Component.translatable("message.b7_platzieren.drehen_aus"));
            return;
        }
        // floorMod keeps the result in the range 0 to 3 even for negative sums: quarter 0 with
        // steps -1 gives 3, and quarter 3 with steps 2 gives 1.
        int quarter = Math.floorMod(Rotation.clientQuarter(stack.getItem()) + steps, 4);
        Rotation.setClient(stack.getItem(), quarter);
        // Mit dem Mod auf dem Server folgt auch der Server; ohne Mod dreht nur die Vorschau.
        if (minecraft.getConnection() != null
                && Bruecke.hasChannel2(minecraft.getConnection(), PlatzNet.SetRotation.TYPE)) {
            // Sends the item's registry key and the quarter, which fits in a byte because it is
            // between 0 and 3.
            ClientPacketDistributor.sendToServer(
                    new PlatzNet.SetRotation(
                            BuiltInRegistries.ITEM.getKey(stack.getItem()),
                            (byte) quarter),
                    new CustomPacketPayload[0]
            );
        }
        // Shows the angle in degrees, for example quarter 3 gives 270.
        hint(minecraft, Component.translatable("message.b7_platzieren.drehung", quarter * 90));
        // Clearing the cache forces update() to recompute instead of reusing a plan for the same
        // target.
        Preview.invalidate();
        Preview.update(minecraft);
    }

    /** Zeigt eine Meldung über der Hotbar, wenn Hinweise eingeschaltet sind. **/
    static void hint(Minecraft minecraft, Component message) {
        // Does nothing when hints are turned off in the config or no GUI exists yet.
        if (PlatzConfig.hinweis() && minecraft.gui != null) {
            minecraft.gui.hud.setOverlayMessage(message, false);
        }
    }

    /**
     * Sperrt auf dem Client den Rechtsklick, der genau die Vorschau-Platzierung mit Konflikten
     * auslösen würde (gleiche Hand, gleicher Block, gleiche Fläche, gleicher Stapel), und nennt
     * den Block, mit dem sie kollidiert.
     */
    private static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        // Only client-side events are handled, and only when the client-side lock is enabled in
        // the config.
        if (!event.getLevel().isClientSide() || !PlatzConfig.sperreClient()) {
            return;
        }
        // Der Nebenhand-Klick im selben Tick auf dasselbe Ziel wird ebenfalls gesperrt.
        if (event.getHand() == InteractionHand.OFF_HAND
                && deniedTick == clientTicks
                && deniedHit != null
                && event.getHitVec().getBlockPos().equals(deniedHit.getBlockPos())
                && event.getHitVec().getDirection() == deniedHit.getDirection()) {
            // Follow-up clicks are blocked without a new hint and without updating deniedTick or
            // deniedHit.
            event.setUseItem(TriState.FALSE);
            return;
        }

        PlacementPlan.Plan plan = Preview.plan;
        // A click is blocked only when the plan has at least one conflict and the click matches
        // the previewed hand, block and face, and is the very same ItemStack object (compared by
        // identity, not by content).
        if (plan == null || plan.hits().isEmpty()
                || event.getHand() != Preview.hand
                || !event.getHitVec().getBlockPos().equals(plan.hit().getBlockPos())
                || event.getHitVec().getDirection() != plan.hit().getDirection()
                || event.getItemStack() != Preview.stack) {
            return;
        }
        event.setUseItem(TriState.FALSE);
        // Stores the tick and hit so that the off-hand check above can match this click within the
        // same tick.
        deniedTick = clientTicks;
        deniedHit = event.getHitVec();

        // Names only the first conflict; reverse selects between two message keys, and the block
        // name comes from the block currently at hit.at().
        Footprint.Hit hit = plan.hits().get(0);
        Minecraft minecraft = Minecraft.getInstance();
        MutableComponent what = minecraft.level.getBlockState(hit.at()).getBlock().getName();
        hint(minecraft, Component.translatable(hit.reverse()
                ? "message.b7_platzieren.ragt_herein"
                : "message.b7_platzieren.ragt_in", what));
    }

    /** Schreibt einmal ins Log, welche anderen Tasten die Drehtaste mitbelegen und ob sie
     *  gleichzeitig aktiv sein können, dazu das Textur-Budget. **/
    private static void logSharedKeys(Minecraft minecraft) {
        // Collects every other mapping bound to the same key as ROTATE.
        List<String> shared = new ArrayList<>();
        for (KeyMapping other : minecraft.options.keyMappings) {
            if (other == ROTATE || !Bruecke.keyMappingKey(other).equals(Bruecke.keyMappingKey(ROTATE))) {
                continue;
            }
            // The two are treated as able to be active together if either context reports a
            // conflict with the other, checked in both directions.
            boolean zugleich = BrueckeKlient.tastenKontext(other)
                    .conflicts(BrueckeKlient.tastenKontext(ROTATE))
                    || BrueckeKlient.tastenKontext(ROTATE)
                    .conflicts(BrueckeKlient.tastenKontext(other));
            shared.add(other.getName() + "(" + BrueckeKlient.tastenKontext(other)
                    + (zugleich ? ", gleichzeitig aktiv" : "") + ")");
        }
        // Shows "-" when no other mapping shares the key; the budget call may trigger a fresh read
        // in PotatoMode.
        B7Platzieren.LOGGER.info("B7PLATZ Taste {} ebenfalls belegt von: {}; Textur-Budget={}",
                Bruecke.keyMappingKey(ROTATE).getName(),
                shared.isEmpty() ? "-" : String.join(", ", shared),
                PotatoMode.budget());
    }
}
