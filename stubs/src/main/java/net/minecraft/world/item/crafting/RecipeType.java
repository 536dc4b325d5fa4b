// Stand-in for Minecraft: net.minecraft.world.item.crafting.RecipeType (registry entry type).
package net.minecraft.world.item.crafting;

public interface RecipeType<T> {
    /**
     * Only three types here; Minecraft also has smelting, blasting, stonecutting and smithing.
     */
    RecipeType<Recipe<CraftingInput>> CRAFTING = register("crafting");
    RecipeType<CampfireCookingRecipe> CAMPFIRE_COOKING = register("campfire_cooking");
    RecipeType<SmokingRecipe> SMOKING = register("smoking");

    private static <T extends Recipe<?>> RecipeType<T> register(String name) {
        var id = net.minecraft.resources.Identifier.withDefaultNamespace(name);
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.RECIPE_TYPE, id, simple(id));
    }

    static <T> RecipeType<T> simple(net.minecraft.resources.Identifier id) {
        return new RecipeType<>() {
            @Override public String toString() { return id.toString(); }
        };
    }
}
