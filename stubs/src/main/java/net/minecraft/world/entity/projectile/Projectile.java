// Stand-in: Minecraft (net.minecraft.world.entity.projectile.Projectile), Geruest.
package net.minecraft.world.entity.projectile;

public class Projectile {
}
