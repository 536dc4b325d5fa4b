// Stand-in for Minecraft: net.minecraft.network.protocol.game.ServerboundPlayerActionPacket (player action (dig, swap hands, ...)).
package net.minecraft.network.protocol.game;

public class ServerboundPlayerActionPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.PacketListener> {
    private final Action action;

    public ServerboundPlayerActionPacket(Action action) {
        this.action = action;
    }

    public ServerboundPlayerActionPacket(Action action, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction direction) {
        // The position and direction are dropped here, while the game's packet keeps both.
        this(action);
    }

    public Action getAction() {
        return action;
    }

    public enum Action {
        START_DESTROY_BLOCK,
        ABORT_DESTROY_BLOCK,
        STOP_DESTROY_BLOCK,
        SWAP_ITEM_WITH_OFFHAND
    }
}
