package de.calsator.butcher.item;

import de.calsator.butcher.core.ModItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Maps butcher aprons to their bloody variants and back. Worn butcher aprons
 * have a small chance to turn into their bloody form; a bloody apron can be
 * mapped back to its clean form.
 */
public final class ApronHelper {
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private ApronHelper() {
    }

    /** ~20% chance to swap the first worn butcher apron that has a bloody variant for that variant. */
    public static void maybeBloody(Player player, RandomSource random) {
        // nextFloat is in [0, 1), so only about one call in five gets past this check.
        if (random.nextFloat() > 0.2f) {
            return;
        }
        // Slots are checked head to feet and the loop stops at the first swap, so at most one
        // apron turns bloody per call.
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            var path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
            if (path.startsWith("butcher_apron_")) {
                Item bloody = ModItems.get("bloody_" + path);
                // An apron with no registered bloody_ counterpart is skipped and the search goes
                // on to the next slot.
                if (bloody != Items.AIR) {
                    player.setItemSlot(slot, stack.transmuteCopy(bloody));
                    return;
                }
            }
        }
    }

    /** Bloody butcher apron -> its clean form, or null. */
    public static Item cleanVariant(Item item) {
        var path = BuiltInRegistries.ITEM.getKey(item).getPath();
        if (path.startsWith("bloody_butcher_apron_")) {
            // Strips the 7-character "bloody_" prefix: "bloody_butcher_apron_<suffix>" looks up
            // "butcher_apron_<suffix>".
            Item clean = ModItems.get(path.substring("bloody_".length()));
            return clean == Items.AIR ? null : clean;
        }
        return null;
    }
}
