// Stand-in for Minecraft: net.minecraft.client.GameLoadCookie (marker passed through a resource load).
package net.minecraft.client;

public class GameLoadCookie {
}
