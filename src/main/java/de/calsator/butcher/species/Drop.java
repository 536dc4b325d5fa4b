package de.calsator.butcher.species;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * One possible yield of a step.
 *
 * Item ids either carry a namespace ({@code minecraft:porkchop}) or belong to this mod. A leading
 * {@code B:} is stripped before lookup and marks the drop as unique.
 */
public record Drop(String itemId, int min, int max, float chance) {

    public Item item() {
        // The unique marker is not part of the item id.
        String id = itemId.startsWith("B:") ? itemId.substring(2) : itemId;
        // Ids without a namespace belong to this mod.
        Identifier key = id.contains(":") ? Identifier.parse(id) : Identifier.fromNamespaceAndPath("b7_butcher", id);
        // Unknown ids resolve to air, which roll turns into an empty stack.
        return BuiltInRegistries.ITEM.getOptional(key).orElse(Items.AIR);
    }

    /**
     * Rolls this drop. Each point of {@code luck} adds one more item with a 40% chance.
     */
    public ItemStack roll(RandomSource random, int luck) {
        // nextFloat lies in [0, 1), so a chance of 1 or more always passes and 0 or less never
        // does.
        if (random.nextFloat() >= chance) return ItemStack.EMPTY;
        // Inclusive range: min 1, max 3 gives nextInt(3), so 1 to 3 items. If max is not above
        // min, the count is min.
        int count = min + (max > min ? random.nextInt(max - min + 1) : 0);
        for (int i = 0; i < luck; i++) {
            if (random.nextFloat() < 0.4F) count++;
        }
        Item item = item();
        // Luck cannot rescue a missing item or a count still at zero or below.
        return count <= 0 || item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item, count);
    }

    /** Whether this drop is a unique item such as a head, skull or smithing template. */
    public boolean isUnique() {
        // Matches raw suffixes, so any id ending in "eye" counts as unique.
        return itemId.startsWith("B:")
                || itemId.endsWith("_head") || itemId.endsWith("_skull")
                || itemId.endsWith("smithing_template") || itemId.endsWith("eye") || itemId.endsWith("withered_heart");
    }
}
