/*
 * Sorts an item stack into a butchery tool kind by checking its tags, and separately reports
 * whether it carries the boss-tool tag.
 */
package de.calsator.butcher.item;

import de.calsator.butcher.core.ModTags;
import de.calsator.butcher.species.ToolKind;

import net.minecraft.world.item.ItemStack;

/**
 * Classifies tools for butchery by tag.
 */
public final class ButcherTools {
    private ButcherTools() {
    }

    /**
     * Tags are tested in a fixed order, so a stack in several tool tags gets the first match. An
     * empty stack counts as a bare hand.
     */
    public static ToolKind kindOf(ItemStack stack) {
        if (stack.isEmpty()) {
            return ToolKind.HAND;
        }
        if (stack.is(ModTags.CLEAVERS)) {
            return ToolKind.CLEAVER;
        }
        if (stack.is(ModTags.SKINNING_KNIVES)) {
            return ToolKind.KNIFE;
        }
        if (stack.is(ModTags.HACKSAWS)) {
            return ToolKind.HACKSAW;
        }
        if (stack.is(ModTags.HAMMERS)) {
            return ToolKind.HAMMER;
        }
        return null; // not a butchery tool
    }

    public static boolean isBossGrade(ItemStack stack) {
        return stack.is(ModTags.BOSS_TOOLS);
    }
}
