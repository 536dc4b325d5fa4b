// Stand-in for Minecraft: net.minecraft.network.PacketListener (the receiving side of a connection).
package net.minecraft.network;

/**
 * Empty in this stub, while Minecraft's PacketListener declares methods.
 */
public interface PacketListener {
}
