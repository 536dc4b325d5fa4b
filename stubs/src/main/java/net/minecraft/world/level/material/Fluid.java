// Stand-in: Minecraft (net.minecraft.world.level.material.Fluid), Geruest.
package net.minecraft.world.level.material;

public class Fluid {
}
