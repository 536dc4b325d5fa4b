// Stand-in for Minecraft: net.minecraft.world.item.crafting.AbstractCookingRecipe (one ingredient cooked into a result).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
    private final Ingredient input;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    protected AbstractCookingRecipe(Ingredient input, ItemStack result, float experience, int cookingTime) {
        this.input = input;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    public Ingredient input() { return input; }
    ItemStack result() { return result; }

    /** Baut ein Kochrezept aus seinen Feldern. */
    @FunctionalInterface
    public interface Factory<T extends AbstractCookingRecipe> {
        T create(Ingredient input, ItemStack result, float experience, int cookingTime);
    }

    /** JSON: ingredient, result {id, count}, experience (0), cookingtime (Vorgabe je Art). */
    static <T extends AbstractCookingRecipe> com.mojang.serialization.MapCodec<T> codec(Factory<T> factory, int defaultTime) {
        // Reads no group or category; Minecraft's cooking codec also has both as optional fields.
        return com.mojang.serialization.codecs.RecordCodecBuilder.mapCodec(i -> i.group(
                Ingredient.CODEC.fieldOf("ingredient").forGetter(AbstractCookingRecipe::input),
                ItemStack.CODEC.fieldOf("result").forGetter(AbstractCookingRecipe::result),
                com.mojang.serialization.Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter(AbstractCookingRecipe::experience),
                com.mojang.serialization.Codec.INT.optionalFieldOf("cookingtime", defaultTime).forGetter(AbstractCookingRecipe::cookingTime)
        ).apply(i, factory::create));
    }
    public float experience() { return experience; }
    public int cookingTime() { return cookingTime; }

    @Override public boolean matches(SingleRecipeInput in, Level level) { return input.test(in.item()); }
    @Override public ItemStack assemble(SingleRecipeInput in) { return result.copy(); }
    /**
     * Minecraft builds this from the ingredient; here it is never placeable.
     */
    @Override public PlacementInfo placementInfo() { return PlacementInfo.NOT_PLACEABLE; }
    /**
     * Fixed here; Minecraft picks the campfire or smoker food tab by kind.
     */
    @Override public RecipeBookCategory recipeBookCategory() { return RecipeBookCategories.CRAFTING_MISC; }
}
