// Stand-in for b7_arsenal: de.morau.b7arsenal.core.data.Defs (gun definitions by item).
package de.morau.b7arsenal.core.data;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Defs {
    private static final Map<Item, GunDef> GUNS = new HashMap<>();

    private Defs() {}

    /** Definition der Waffe im Stack, null wenn keine. */
    /** Traegt die Definition einer Waffe ein (beim Start von b7-arsenal). */
    public static void register(Item item, GunDef def) { GUNS.put(item, def); }

    public static GunDef gun(ItemStack stack) { return stack.isEmpty() ? null : GUNS.get(stack.getItem()); }
}
