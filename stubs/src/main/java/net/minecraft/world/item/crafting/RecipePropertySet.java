// Stand-in for Minecraft: net.minecraft.world.item.crafting.RecipePropertySet (the items some kind of recipe accepts).
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;

public final class RecipePropertySet {
    public static final ResourceKey<RecipePropertySet> CAMPFIRE_INPUT = key("campfire_input");
    public static final ResourceKey<RecipePropertySet> SMOKER_INPUT = key("smoker_input");
    public static final RecipePropertySet EMPTY = new RecipePropertySet(List.of());

    private final List<Ingredient> zutaten;

    public RecipePropertySet(List<Ingredient> zutaten) { this.zutaten = List.copyOf(zutaten); }

    private static ResourceKey<RecipePropertySet> key(String name) {
        return ResourceKey.create(Registries.RECIPE_PROPERTY_SET, Identifier.withDefaultNamespace(name));
    }

    public boolean test(ItemStack stack) {
        for (Ingredient i : zutaten) if (i.test(stack)) return true;
        return false;
    }
}
