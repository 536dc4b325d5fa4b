package de.calsator.butcher.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

/**
 * The input slots of a processing recipe: the main ingredient, an optional casing stack, an
 * optional extra stack, and whether an attachment is present.
 */
public record ProcessingInput(ItemStack main, ItemStack casing, ItemStack extra, boolean attachment) implements RecipeInput {

    public static ProcessingInput single(ItemStack stack) {
        return new ProcessingInput(stack, ItemStack.EMPTY, ItemStack.EMPTY, false);
    }

    @Override
    public ItemStack getItem(int index) {
        // Index 2 and every other index, negatives included, return the extra stack; the
        // attachment flag is not a slot.
        return switch (index) {
            case 0 -> main;
            case 1 -> casing;
            default -> extra;
        };
    }

    @Override
    public int size() {
        // Counts main, casing and extra only.
        return 3;
    }
}
