// Stand-in for Minecraft: net.minecraft.server.network.PlayerChunkSender (chunks still to send; here all are sent at once).
package net.minecraft.server.network;

public class PlayerChunkSender {
    public boolean isPending(long chunkPos) { return false; }
}
