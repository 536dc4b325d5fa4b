// Stand-in for b7_arsenal: de.morau.b7arsenal.client.fx.GunSounds (gun sounds on the client).
package de.morau.b7arsenal.client.fx;

import net.minecraft.world.entity.player.Player;

public final class GunSounds {
    private GunSounds() {}

    public static void dry(Player player, String display) {}
}
