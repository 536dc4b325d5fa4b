// Stand-in for Minecraft: net.minecraft.tags.ItemTags (vanilla item tags; members come from data/minecraft/tags/item).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Declares only ten item tags; Minecraft's ItemTags declares many more.
 */
public final class ItemTags {
    private ItemTags() {}

    private static TagKey<Item> bind(String name) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }

    public static final TagKey<Item> AXES = bind("axes");
    public static final TagKey<Item> PLANKS = bind("planks");
    public static final TagKey<Item> WOODEN_TOOL_MATERIALS = bind("wooden_tool_materials");
    public static final TagKey<Item> PICKAXES = bind("pickaxes");
    public static final TagKey<Item> SHOVELS = bind("shovels");
    public static final TagKey<Item> HOES = bind("hoes");
    public static final TagKey<Item> SWORDS = bind("swords");
    public static final TagKey<Item> WOOL = bind("wool");
    public static final TagKey<Item> REPAIRS_LEATHER_ARMOR = bind("repairs_leather_armor");
    public static final TagKey<Item> REPAIRS_GOLD_ARMOR = bind("repairs_gold_armor");
}
