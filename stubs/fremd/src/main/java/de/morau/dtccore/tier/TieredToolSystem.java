// Stand-in for DTCCore (b7_core): de.morau.dtccore.tier.TieredToolSystem (quality tiers on tools, in the component b7_core:tool_tier).
package de.morau.dtccore.tier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class TieredToolSystem {
    private TieredToolSystem() {}

    /** Setzt die Stufe; null, wenn der Stapel keine traegt. */
    @SuppressWarnings("unchecked")
    public static ItemStack setTier(ItemStack stack, int tier) {
        DataComponentType<Integer> typ = (DataComponentType<Integer>) BuiltInRegistries.DATA_COMPONENT_TYPE
                .getValue(Identifier.fromNamespaceAndPath("b7_core", "tool_tier"));
        // Nur Werkzeuge und Waffen (was sich abnutzt) tragen eine Stufe.
        if (typ == null || stack.isEmpty() || !stack.isDamageableItem()) return null;
        stack.set(typ, tier);
        return stack;
    }
}
