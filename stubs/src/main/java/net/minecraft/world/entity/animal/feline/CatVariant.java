// Stand-in for Minecraft: net.minecraft.world.entity.animal.feline.CatVariant (a data-driven cat look; plain here).
package net.minecraft.world.entity.animal.feline;

public class CatVariant {
}
