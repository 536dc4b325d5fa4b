// Stand-in for Fabric API: net.fabricmc.fabric.api.entity.FakePlayer (a server player without a client).
package net.fabricmc.fabric.api.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Ein Spieler ohne Klient, etwa fuer Maschinen, die wie ein Spieler handeln. */
public class FakePlayer extends ServerPlayer {
    protected FakePlayer(ServerLevel level, GameProfile profile) {
        // Fabric API's FakePlayer also attaches a fake network handler here, but this stub leaves
        // the player's connection unset.
        super(level.getServer(), level, profile);
    }
}
