// Stand-in: Minecraft (net.minecraft.world.entity.player.PlayerModelType), Geruest.
package net.minecraft.world.entity.player;

public class PlayerModelType {
}
