// Stand-in for Minecraft: net.minecraft.network.protocol.game.ClientboundRespawnPacket (plain; only named as a type).
package net.minecraft.network.protocol.game;

/**
 * Empty here; the game's packet carries the player's spawn info and which data to keep.
 */
public class ClientboundRespawnPacket {
}
