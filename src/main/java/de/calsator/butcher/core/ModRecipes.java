/*
 * Registers three recipe types and a matching serializer for each, then looks up a processing
 * recipe on the server. All three kinds share the ProcessingRecipe class; each serializer is built
 * from the codec and stream codec for one ProcessingRecipe.Kind, so recipe files of each type
 * decode into that kind. The six holders are filled only when init runs, which
 * ModRegistries.register does before attaching the registers to the bus.
 */
package de.calsator.butcher.core;

import de.calsator.butcher.B7Butcher;
import de.calsator.butcher.recipe.ProcessingInput;
import de.calsator.butcher.recipe.ProcessingRecipe;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.neoforge.registries.DeferredHolder;

/** Recipe types and serializers for the three processing recipe kinds. */
public final class ModRecipes {
    private ModRecipes() {}

    /**
     * Null until init runs; callers should read them only after ModRegistries.register.
     */
    public static DeferredHolder<RecipeType<?>, RecipeType<ProcessingRecipe>> GRINDING;
    public static DeferredHolder<RecipeType<?>, RecipeType<ProcessingRecipe>> MORTAR;
    public static DeferredHolder<RecipeType<?>, RecipeType<ProcessingRecipe>> TAXIDERMY;

    public static DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ProcessingRecipe>> GRINDING_SERIALIZER;
    public static DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ProcessingRecipe>> MORTAR_SERIALIZER;
    public static DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ProcessingRecipe>> TAXIDERMY_SERIALIZER;

    static void init() {
        // The type's id and its registry name use the same path, so "grinding" names both.
        GRINDING = ModRegistries.RECIPE_TYPES.register("grinding", () -> (RecipeType<ProcessingRecipe>) Bruecke.recipeTypeSimple(B7Butcher.id("grinding")));
        MORTAR = ModRegistries.RECIPE_TYPES.register("mortar", () -> (RecipeType<ProcessingRecipe>) Bruecke.recipeTypeSimple(B7Butcher.id("mortar")));
        TAXIDERMY = ModRegistries.RECIPE_TYPES.register("taxidermy", () -> (RecipeType<ProcessingRecipe>) Bruecke.recipeTypeSimple(B7Butcher.id("taxidermy")));

        // Uses the same name as the grinding type; it lives in the serializer registry, so the two
        // do not collide.
        GRINDING_SERIALIZER = ModRegistries.RECIPE_SERIALIZERS.register("grinding",
                () -> new RecipeSerializer<>(ProcessingRecipe.codec(ProcessingRecipe.Kind.GRINDING), ProcessingRecipe.streamCodec(ProcessingRecipe.Kind.GRINDING)));
        MORTAR_SERIALIZER = ModRegistries.RECIPE_SERIALIZERS.register("mortar",
                () -> new RecipeSerializer<>(ProcessingRecipe.codec(ProcessingRecipe.Kind.MORTAR), ProcessingRecipe.streamCodec(ProcessingRecipe.Kind.MORTAR)));
        TAXIDERMY_SERIALIZER = ModRegistries.RECIPE_SERIALIZERS.register("taxidermy",
                () -> new RecipeSerializer<>(ProcessingRecipe.codec(ProcessingRecipe.Kind.TAXIDERMY), ProcessingRecipe.streamCodec(ProcessingRecipe.Kind.TAXIDERMY)));
    }

    /**
     * Returns an empty Optional when no recipe of this type matches the input; callers pass the
     * resolved type, for example GRINDING.get().
     */
    public static Optional<RecipeHolder<ProcessingRecipe>> find(ServerLevel level, RecipeType<ProcessingRecipe> type, ProcessingInput in) {
        return level.recipeAccess().getRecipeFor(type, in, level);
    }
}
