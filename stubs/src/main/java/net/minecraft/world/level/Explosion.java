// Stand-in: Minecraft (net.minecraft.world.level.Explosion), Geruest.
package net.minecraft.world.level;

public class Explosion {
}
