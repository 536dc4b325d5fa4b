// Stand-in for Minecraft: net.minecraft.world.item.crafting.RecipeType (registry entry type).
package net.minecraft.world.item.crafting;

public interface RecipeType<T> {
    static <T> RecipeType<T> simple(net.minecraft.resources.Identifier id) {
        return new RecipeType<>() {
            @Override public String toString() { return id.toString(); }
        };
    }
}
