// Stand-in: Minecraft (net.minecraft.world.item.crafting.Recipe), Geruest.
package net.minecraft.world.item.crafting;

public interface Recipe<T> {
}
