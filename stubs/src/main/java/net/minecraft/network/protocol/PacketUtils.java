// Stand-in for Minecraft: net.minecraft.network.protocol.PacketUtils (hands packet handling to the game thread; one thread here).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;
import net.minecraft.server.level.ServerLevel;

/**
 * Returns without checking in this stub; off the game thread, Minecraft's method queues the packet
 * there and throws RunningOnDifferentThreadException.
 */
public final class PacketUtils {
    private PacketUtils() {}

    /** Alles laeuft auf dem Spielfaden: nichts weiterzureichen. */
    public static <T extends PacketListener> void ensureRunningOnSameThread(Packet<T> packet, T listener, ServerLevel level) {}
}
