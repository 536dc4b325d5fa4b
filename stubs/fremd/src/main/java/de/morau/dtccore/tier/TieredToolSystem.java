// Stand-in for DTCCore (b7_core): de.morau.dtccore.tier.TieredToolSystem (quality tiers on tools).
package de.morau.dtccore.tier;

import net.minecraft.world.item.ItemStack;

public final class TieredToolSystem {
    private TieredToolSystem() {}

    /** Setzt die Stufe; null, wenn der Stapel keine traegt. */
    public static ItemStack setTier(ItemStack stack, int tier) { return null; }
}
