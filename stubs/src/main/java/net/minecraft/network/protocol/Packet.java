// Stand-in for Minecraft: net.minecraft.network.protocol.Packet (a network packet for listener type T).
package net.minecraft.network.protocol;

/**
 * Empty in this stub, while Minecraft's Packet declares type() and handle(listener).
 */
public interface Packet<T> {
}
