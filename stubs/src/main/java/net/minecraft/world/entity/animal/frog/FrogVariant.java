// Stand-in for Minecraft: net.minecraft.world.entity.animal.frog.FrogVariant (a data-driven frog look; plain here).
package net.minecraft.world.entity.animal.frog;

public class FrogVariant {
}
