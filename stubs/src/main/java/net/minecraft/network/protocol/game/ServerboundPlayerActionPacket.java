// Stand-in for Minecraft: net.minecraft.network.protocol.game.ServerboundPlayerActionPacket (only its Action enum is used).
package net.minecraft.network.protocol.game;

public class ServerboundPlayerActionPacket {
    public enum Action {
        START_DESTROY_BLOCK,
        ABORT_DESTROY_BLOCK,
        STOP_DESTROY_BLOCK
    }
}
