// Stand-in: Minecraft (net.minecraft.server.ReloadableServerResources), Geruest.
package net.minecraft.server;

public class ReloadableServerResources {
}
