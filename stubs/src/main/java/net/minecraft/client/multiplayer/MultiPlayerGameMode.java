// Stand-in for Minecraft: net.minecraft.client.multiplayer.MultiPlayerGameMode (plain; only named as a type).
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
}
