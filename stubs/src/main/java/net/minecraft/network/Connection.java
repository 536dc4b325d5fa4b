// Stand-in for Minecraft: net.minecraft.network.Connection (a network connection; nothing is sent over a wire here).
package net.minecraft.network;

public class Connection {
}
