// Stand-in for Minecraft: net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket (the hotbar slot the client selected).
package net.minecraft.network.protocol.game;

public class ServerboundSetCarriedItemPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.PacketListener> {
    private final int slot;

    public ServerboundSetCarriedItemPacket(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }
}
