// Stand-in for Minecraft: net.minecraft.server.network.ServerGamePacketListenerImpl (a player's connection on the server; packets go nowhere here).
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketUtils;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl {
    public ServerPlayer player;
    public final PlayerChunkSender chunkSender = new PlayerChunkSender();

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        super(server, connection, cookie);
        this.player = player;
        player.connection = this;
    }

    public ServerPlayer getPlayer() { return player; }

    /** Spieleraktion: Haende tauschen (Abbauen laeuft ueber den Spielmodus). */
    public void handlePlayerAction(ServerboundPlayerActionPacket packet) {
        PacketUtils.ensureRunningOnSameThread(packet, this, player.level());
        // Only the swap action is handled here; digging, dropping and releasing a used item are
        // ignored, while the game handles them.
        if (packet.getAction() == ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND) {
            if (player.isSpectator()) return;
            ItemStack neben = player.getItemInHand(InteractionHand.OFF_HAND);
            player.setItemInHand(InteractionHand.OFF_HAND, player.getItemInHand(InteractionHand.MAIN_HAND));
            player.setItemInHand(InteractionHand.MAIN_HAND, neben);
            player.stopUsingItem();
        }
    }

    /** Der Klient hat einen Platz der Schnellleiste gewaehlt; wechselt er, endet die Benutzung des alten Gegenstands. */
    public void handleSetCarriedItem(ServerboundSetCarriedItemPacket packet) {
        PacketUtils.ensureRunningOnSameThread(packet, this, player.level());
        int platz = packet.getSlot();
        // Slots outside 0 to 8 are dropped silently, while the game also logs a warning.
        if (platz < 0 || platz > 8) return;
        if (platz != player.getInventory().getSelectedSlot()) player.stopUsingItem();
        player.getInventory().setSelectedSlot(platz);
    }

    @Override
    public void disconnect(Component reason) {
        // Only prints the player's name and the reason, without sending them or closing the
        // connection as the game does.
        System.out.println("[Getrennt] " + player.getGameProfile().name() + ": " + reason.getString());
    }
}
