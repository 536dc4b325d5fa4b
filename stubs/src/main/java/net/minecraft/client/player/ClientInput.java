// Stand-in for Minecraft: net.minecraft.client.player.ClientInput (plain; only named as a type).
package net.minecraft.client.player;

public class ClientInput {
}
