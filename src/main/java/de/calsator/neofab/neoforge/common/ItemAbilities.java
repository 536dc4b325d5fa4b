/*
 * Decides whether a stack can perform an ability. It maps the ability name's tool prefix to a
 * vanilla tag or item check.
 */
package de.calsator.neofab.neoforge.common;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Welche Gegenstaende welche {@link ItemAbility} ausfuehren koennen.
 */
public final class ItemAbilities {

    private ItemAbilities() {}

    /**
     * Vanilla items know no abilities of their own, so the tool is read from the part of the name
     * before the first underscore, as NeoForge names its defaults: {@code axe_strip} needs an item
     * in the axe tag, {@code shears_carve} shears, {@code shield_block} a shield. Any other
     * ability gives false.
     */
    public static boolean kann(ItemStack stapel, ItemAbility aktion) {
        // An empty stack never qualifies, whatever the ability.
        if (stapel.isEmpty()) {
            return false;
        }
        String name = aktion.name();
        int strich = name.indexOf('_');
        // Splits at the first underscore only. So axe_strip gives axe, pickaxe_dig gives pickaxe,
        // and a name with no underscore, like shears, is used whole.
        String werkzeug = strich < 0 ? name : name.substring(0, strich);
        // Matching is exact and case-sensitive, so Axe_strip or shovels_flatten fall through to
        // false.
        return switch (werkzeug) {
            case "axe" -> stapel.is(ItemTags.AXES);
            case "pickaxe" -> stapel.is(ItemTags.PICKAXES);
            case "shovel" -> stapel.is(ItemTags.SHOVELS);
            case "hoe" -> stapel.is(ItemTags.HOES);
            case "sword" -> stapel.is(ItemTags.SWORDS);
            case "shears" -> stapel.is(Items.SHEARS);
            case "shield" -> stapel.is(Items.SHIELD);
            default -> false;
        };
    }
}
