package de.calsator.neofab.neoforge.network.handling;

import de.calsator.neofab.Netz;
import de.calsator.neofab.fml.LogicalSide;
import de.calsator.neofab.neoforge.common.extensions.ICommonPacketListener;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Handling context for payloads.
 * Provides access to the player, connection, and listener.
 */
public interface IPayloadContext {

    /**
     * @return the player receiving or sending the payload
     */
    Player player();

    /**
     * @return the connection the payload was received on
     */
    default Connection connection() {
        // Derived from player() on every call rather than stored.
        return Netz.verbindungVon(player());
    }

    /**
     * @return the packet listener that received the payload
     */
    default ICommonPacketListener listener() {
        return Netz.zuhoerer(player());
    }

    /**
     * @return the flow direction of this payload
     */
    default LogicalSide flow() {
        // Decided solely by player type: a ServerPlayer means server side, any other player means
        // client.
        return player() instanceof ServerPlayer ? LogicalSide.SERVER : LogicalSide.CLIENT;
    }

    /**
     * Runs the work immediately on the calling thread and returns a completed future.
     */
    default CompletableFuture<Void> enqueueWork(Runnable runnable) {
        // Runs synchronously: the work happens on the calling thread, exceptions reach the caller,
        // and the returned future is already complete.
        runnable.run();
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Sends a payload reply back to the sender.
     * Compatibility bridge: no-op.
     */
    default void reply(CustomPacketPayload payload) {
    }

    /**
     * Disconnects the player with a message.
     * Compatibility bridge: no-op.
     */
    default void disconnect(Component message) {
    }
}
