// Stand-in for Minecraft: net.minecraft.world.item.crafting.RecipeManager (the server's recipes, read from data/<ns>/recipe/ through their serializers' codecs).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class RecipeManager implements RecipeAccess {
    /** Zutaten aller Kochrezepte des passenden Typs. */
    @Override
    public RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key) {
        // Only campfire and smoker keys are filled; other keys, such as Minecraft's furnace or
        // smithing sets, give an empty set.
        RecipeType<?> typ = key == RecipePropertySet.CAMPFIRE_INPUT ? RecipeType.CAMPFIRE_COOKING
                : key == RecipePropertySet.SMOKER_INPUT ? RecipeType.SMOKING : null;
        List<Ingredient> zutaten = new ArrayList<>();
        for (RecipeHolder<?> h : rezepte())
            if (typ != null && h.value().getType() == typ && h.value() instanceof AbstractCookingRecipe r) zutaten.add(r.input());
        return new RecipePropertySet(zutaten);
    }

    private List<RecipeHolder<?>> rezepte;

    /** Liest beim ersten Zugriff alle Rezepte, deren Serializer registriert ist; andere bleiben unbeachtet. */
    private List<RecipeHolder<?>> rezepte() {
        if (rezepte != null) return rezepte;
        List<RecipeHolder<?>> l = new ArrayList<>();
        for (var e : net.minecraft.tags.TagLoader.daten("/recipe/").entrySet()) {
            String pfad = e.getKey(); // data/<ns>/recipe/<name>.json
            String[] teile = pfad.split("/", 4);
            if (teile.length < 4 || !pfad.endsWith(".json") || !teile[2].equals("recipe")) continue;
            Identifier id = Identifier.fromNamespaceAndPath(teile[1], teile[3].substring(0, teile[3].length() - 5));
            for (String text : e.getValue()) {
                try {
                    JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                    if (!o.has("type")) continue;
                    RecipeSerializer<?> ser = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(o.get("type").getAsString()));
                    if (ser == null) continue;
                    // A recipe the codec rejects is dropped silently; only exceptions are printed,
                    // while Minecraft logs each unparsable recipe.
                    ser.codec().codec().parse(JsonOps.INSTANCE, o).result()
                            .ifPresent(r -> l.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), r)));
                } catch (RuntimeException ex) {
                    System.err.println("Rezept " + id + " nicht lesbar: " + ex);
                }
            }
        }
        rezepte = l;
        return l;
    }

    /** Das erste Rezept des Typs, das zur Eingabe passt. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> h : rezepte())
            if (h.value().getType() == type && ((T) h.value()).matches(input, level)) return Optional.of((RecipeHolder<T>) h);
        return Optional.empty();
    }
}
