/*
 * Declares the item and block tag keys the mod checks against. Each key is created when the class
 * loads, through item or block, which put it in the mod's namespace. The keys register nothing;
 * which items or blocks a tag holds comes from tag data.
 */
package de.calsator.butcher.core;

import de.calsator.butcher.B7Butcher;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** All item/block tags used across the mod. */
public final class ModTags {
    private ModTags() {}

    // --- item tags ---
    public static final TagKey<Item> CLEAVERS = item("cleavers");
    /**
     * Static methods can be called from field initializers, so these keys are valid as soon as the
     * class loads.
     */
    public static final TagKey<Item> SKINNING_KNIVES = item("skinning_knives");
    public static final TagKey<Item> HACKSAWS = item("hacksaws");
    public static final TagKey<Item> HAMMERS = item("hammers");
    public static final TagKey<Item> BOSS_TOOLS = item("boss_tools");
    public static final TagKey<Item> SKINS = item("skins");
    public static final TagKey<Item> FURS = item("furs");
    public static final TagKey<Item> ORGANS = item("organs");
    /**
     * Uses the shared "c" namespace rather than the mod's own, so salt items that other mods put
     * in this tag also match.
     */
    public static final TagKey<Item> SALT = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("c", "dusts/salt"));
    public static final TagKey<Item> HEADS = item("heads");
    public static final TagKey<Item> CARCASSES = item("carcasses");
    public static final TagKey<Item> BONE_TOOL_MATERIALS = item("bone_tool_materials");
    public static final TagKey<Item> CLEANERS_WET = item("wet_cleaners");

    // --- block tags ---
    public static final TagKey<Block> HOOK_SUPPORT = block("hook_support");
    public static final TagKey<Block> BLOOD_CLEANABLE = block("blood_cleanable");

    /**
     * Builds an item tag key in the mod's namespace from a plain path, for example "cleavers".
     */
    private static TagKey<Item> item(String path) {
        return TagKey.create(Registries.ITEM, B7Butcher.id(path));
    }

    /**
     * Same as item, but for the block registry.
     */
    private static TagKey<Block> block(String path) {
        return TagKey.create(Registries.BLOCK, B7Butcher.id(path));
    }
}
