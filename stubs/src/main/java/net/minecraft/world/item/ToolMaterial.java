// Stand-in for Minecraft: net.minecraft.world.item.ToolMaterial (durability, speed and repair items of a tool tier).
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus,
                           int enchantmentValue, TagKey<Item> repairItems) {
    private static ToolMaterial tier(String name, int durability, float speed, float bonus, int enchant) {
        return new ToolMaterial(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("incorrect_for_" + name + "_tool")),
                durability, speed, bonus, enchant, TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name + "_tool_materials")));
    }

    /**
     * Only these five tiers exist here, while vanilla also defines WOOD and STONE.
     */
    public static final ToolMaterial COPPER = tier("copper", 190, 5.0F, 1.0F, 13);
    public static final ToolMaterial IRON = tier("iron", 250, 6.0F, 2.0F, 14);
    public static final ToolMaterial DIAMOND = tier("diamond", 1561, 8.0F, 3.0F, 10);
    public static final ToolMaterial GOLD = tier("gold", 32, 12.0F, 0.0F, 22);
    public static final ToolMaterial NETHERITE = tier("netherite", 2031, 9.0F, 4.0F, 15);
}
