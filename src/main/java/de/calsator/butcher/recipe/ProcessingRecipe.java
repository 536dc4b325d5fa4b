/*
 * Holds the data of a grinding, mortar or taxidermy recipe and decides whether a ProcessingInput
 * satisfies it. The kind is not part of the serialized data: codec(kind) and streamCodec(kind)
 * each build a codec bound to one kind that stamps it onto every recipe it decodes, and
 * getSerializer and getType switch on that kind to return the matching ModRecipes entries. matches
 * checks the main slot, the attachment flag, the casing and the extra slot in turn. assemble and
 * resultPreview both build the output from the result template.
 */
package de.calsator.butcher.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import de.calsator.butcher.core.ModRecipes;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * One recipe class covers all three processing kinds. Casing and extra ingredients are optional.
 */
public final class ProcessingRecipe implements Recipe<ProcessingInput> {

    /**
     * The kind is never read from or written to data; it comes from whichever codec decoded the
     * recipe.
     */
    public enum Kind { GRINDING, MORTAR, TAXIDERMY }

    private final Kind kind;
    private final Ingredient ingredient;

    /**
     * Empty means the recipe needs no casing, and matches then leaves the casing slot unchecked.
     */
    private final Optional<Ingredient> casing;
    private final Optional<Ingredient> extra;
    private final boolean attachment;
    private final ItemStackTemplate result;
    /**
     * Falls back to 100 when the data omits "time"; only exposed through time(), nothing here uses
     * it.
     */
    private final int time;

    public ProcessingRecipe(Kind kind, Ingredient ingredient, Optional<Ingredient> casing,
                            Optional<Ingredient> extra, boolean attachment, ItemStackTemplate result, int time) {
        this.kind = kind;
        this.ingredient = ingredient;
        this.casing = casing;
        this.extra = extra;
        this.attachment = attachment;
        this.result = result;
        this.time = time;
    }

    /**
     * Only "ingredient" and "result" are required. With just those two fields the recipe has no
     * casing or extra, attachment false and time 100.
     */
    public static MapCodec<ProcessingRecipe> codec(Kind kind) {
        return RecordCodecBuilder.mapCodec(i -> i.group(
                Ingredient.CODEC.fieldOf("ingredient").forGetter(r -> r.ingredient),
                Ingredient.CODEC.optionalFieldOf("casing").forGetter(r -> r.casing),
                Ingredient.CODEC.optionalFieldOf("extra").forGetter(r -> r.extra),
                Codec.BOOL.optionalFieldOf("attachment", false).forGetter(r -> r.attachment),
                ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result),
                Codec.INT.optionalFieldOf("time", 100).forGetter(r -> r.time)
        ).apply(i, (ing, cas, ext, att, res, t) -> new ProcessingRecipe(kind, ing, cas, ext, att, res, t)));
    }

    /**
     * The write and read order of these six fields must agree on both ends, and the receiver must
     * use the stream codec of the same kind, since the kind is not sent.
     */
    public static StreamCodec<RegistryFriendlyByteBuf, ProcessingRecipe> streamCodec(Kind kind) {
        return StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, r -> r.ingredient,
                ByteBufCodecs.optional(Ingredient.CONTENTS_STREAM_CODEC), r -> r.casing,
                ByteBufCodecs.optional(Ingredient.CONTENTS_STREAM_CODEC), r -> r.extra,
                net.minecraft.network.codec.ByteBufCodecs.BOOL, r -> r.attachment,
                ItemStackTemplate.STREAM_CODEC, r -> r.result,
                net.minecraft.network.codec.ByteBufCodecs.VAR_INT, r -> r.time,
                (ing, cas, ext, att, res, t) -> new ProcessingRecipe(kind, ing, cas, ext, att, res, t));
    }

    @Override
    public boolean matches(ProcessingInput input, Level level) {
        if (!ingredient.test(input.main())) return false;
        // The flag only demands an attachment; an input with one still matches a recipe that does
        // not ask for it.
        if (attachment && !input.attachment()) return false;
        if (casing.isPresent() && !casing.get().test(input.casing())) return false;
        // A recipe that needs a casing but no extra rejects any non-empty extra stack; without a
        // casing requirement this check is skipped.
        if (casing.isPresent() && extra.isEmpty() && !input.extra().isEmpty()) return false;
        // Without a required extra any extra stack is accepted; otherwise it has to match.
        return extra.isEmpty() || extra.get().test(input.extra());
    }

    @Override
    public ItemStack assemble(ProcessingInput input) {
        // The input is ignored, so the output depends only on the result template.
        return result.create();
    }

    /**
     * Gives the same output as assemble without needing an input, for display.
     */
    public ItemStack resultPreview() {
        return result.create();
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public boolean showNotification() {
        return false;
    }

    @Override
    public String group() {
        return "";
    }

    @Override
    public PlacementInfo placementInfo() {
        // NOT_PLACEABLE keeps the recipe book from placing ingredients for this recipe.
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }

    @Override
    public RecipeSerializer<? extends Recipe<ProcessingInput>> getSerializer() {
        // The switch is exhaustive, so a new Kind constant needs a case here and in getType.
        return switch (kind) {
            case GRINDING -> ModRecipes.GRINDING_SERIALIZER.get();
            case MORTAR -> ModRecipes.MORTAR_SERIALIZER.get();
            case TAXIDERMY -> ModRecipes.TAXIDERMY_SERIALIZER.get();
        };
    }

    @Override
    public RecipeType<? extends Recipe<ProcessingInput>> getType() {
        return switch (kind) {
            case GRINDING -> ModRecipes.GRINDING.get();
            case MORTAR -> ModRecipes.MORTAR.get();
            case TAXIDERMY -> ModRecipes.TAXIDERMY.get();
        };
    }

    // ---- accessors ----

    public Ingredient ingredient() { return ingredient; }

    /**
     * True when matches will test the casing slot.
     */
    public boolean usesCasing() { return casing.isPresent(); }

    public boolean usesExtra() { return extra.isPresent(); }

    public int time() { return time; }

    public Kind kind() { return kind; }
}
