// Stand-in for Minecraft: net.minecraft.world.item.crafting.RecipeSerializer (the codecs of a recipe kind; registry entry type).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Only two serializers are registered here, so RecipeManager skips other vanilla kinds such as
 * shaped crafting.
 */
public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
    // Vanilla-Kochrezepte (ohne Netz-Codec: Rezepte gehen hier nicht ueber die Leitung).
    public static final RecipeSerializer<CampfireCookingRecipe> CAMPFIRE_COOKING_RECIPE = register("campfire_cooking",
            new RecipeSerializer<>(AbstractCookingRecipe.codec(CampfireCookingRecipe::new, 100), null));
    public static final RecipeSerializer<SmokingRecipe> SMOKING_RECIPE = register("smoking",
            new RecipeSerializer<>(AbstractCookingRecipe.codec(SmokingRecipe::new, 100), null));

    private static <S extends RecipeSerializer<?>> S register(String name, S serializer) {
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.RECIPE_SERIALIZER,
                net.minecraft.resources.Identifier.withDefaultNamespace(name), serializer);
    }
}
