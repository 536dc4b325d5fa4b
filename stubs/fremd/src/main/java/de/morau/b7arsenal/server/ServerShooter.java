// Stand-in for b7_arsenal: de.morau.b7arsenal.server.ServerShooter (server-side shooting state of a player).
package de.morau.b7arsenal.server;

import net.minecraft.server.level.ServerPlayer;

public class ServerShooter {
    public final ServerPlayer player;

    ServerShooter(ServerPlayer player) { this.player = player; }

    public void invalidateStats() {}

    public static long now() { return System.currentTimeMillis(); }
}
