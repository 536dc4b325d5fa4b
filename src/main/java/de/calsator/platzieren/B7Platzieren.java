/*
 * Mod entry point that wires up the server-side placement rule and the client preview. The
 * constructor registers both config specs and hooks payload registration on the mod bus. On the
 * game bus it adds the placement check at low priority, a right-click handler and command
 * registration. It sends the rules to each server player that logs in and clears per-player
 * rotation and guard state on logout. Client-side setup runs only when the running distribution is
 * a client.
 */
package de.calsator.platzieren;

import com.mojang.logging.LogUtils;

import de.calsator.neofab.Bruecke;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.common.Mod;
import de.calsator.neofab.fml.config.ModConfig;
import de.calsator.neofab.fml.loading.FMLEnvironment;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.RegisterCommandsEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerInteractEvent;
import de.calsator.neofab.neoforge.event.level.BlockEvent;
import de.calsator.neofab.neoforge.network.event.RegisterPayloadHandlersEvent;
import de.calsator.platzieren.client.PlatzClient;
import de.calsator.platzieren.core.Rotation;
import de.calsator.platzieren.net.PlatzNet;
import de.calsator.platzieren.server.PlaceGuard;
import de.calsator.platzieren.server.PlatzCommands;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

/**
 * B7PLATZ: Platzierverbot und Platzierungsvorschau.
 *
 * Der Server prüft jede Platzierung selbst; der Client bekommt die Regeln,
 * damit die Vorschau grün oder rot malen kann.
 */
@Mod(B7Platzieren.ID)
public final class B7Platzieren {
    public static final String ID = "b7_platzieren";
    public static final Logger LOGGER = LogUtils.getLogger();

    public B7Platzieren(IEventBus bus, ModContainer container) {
        // COMMON_SPEC carries the rule values that the server checks and is registered with type
        // LOCAL, while CLIENT_SPEC carries only this machine's preview settings.
        container.registerConfig(ModConfig.Type.LOCAL, PlatzConfig.COMMON_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, PlatzConfig.CLIENT_SPEC);

        // --- beide Seiten ---
        Bruecke.addListener(bus, PlatzNet::register, RegisterPayloadHandlersEvent.class);

        // --- Server ---
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, BlockEvent.EntityPlaceEvent.class, PlaceGuard::onPlace);
        Bruecke.addListener(NeoForge.EVENT_BUS, PlaceGuard::onRightClick, PlayerInteractEvent.RightClickBlock.class);
        Bruecke.addListener(NeoForge.EVENT_BUS, PlatzCommands::register, RegisterCommandsEvent.class);
        Bruecke.addListener(NeoForge.EVENT_BUS, event -> {
            // Rules go out over the network only to ServerPlayer entities, so the client's preview
            // can colour itself by the same rules the server enforces.
            if (event.getEntity() instanceof ServerPlayer player) PlatzNet.sendRules(player);
        }, PlayerEvent.PlayerLoggedInEvent.class);
        Bruecke.addListener(NeoForge.EVENT_BUS, event -> {
            // Both per-player stores are addressed by the player's UUID, so each logout removes
            // that player's rotation and guard entries.
            Rotation.clearServer(event.getEntity().getUUID());
            PlaceGuard.forget(event.getEntity().getUUID());
        }, PlayerEvent.PlayerLoggedOutEvent.class);

        // --- Client ---
        if (FMLEnvironment.getDist().isClient()) {
            // Client classes are touched only behind this distribution check, so a dedicated
            // server never calls into them.
            PlatzClient.init(bus, container);
        }

        LOGGER.info("B7PLATZ geladen (Vorschau {}, Serverprüfung)",
                FMLEnvironment.getDist().isClient() ? "an" : "nur Server");
    }

    /**
     * Builds an Identifier in this mod's namespace, e.g. id("x") gives b7_platzieren:x.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(ID, path);
    }
}
