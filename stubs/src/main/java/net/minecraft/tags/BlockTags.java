// Stand-in for Minecraft: net.minecraft.tags.BlockTags (vanilla block tag keys).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Only a few of Minecraft's block tag keys are declared here, while the real BlockTags holds many
 * more, each in the default namespace.
 */
public final class BlockTags {
    public static final TagKey<Block> CLIMBABLE = create("climbable");
    public static final TagKey<Block> DOORS = create("doors");
    public static final TagKey<Block> LEAVES = create("leaves");
    public static final TagKey<Block> WOOL_CARPETS = create("wool_carpets");
    public static final TagKey<Block> BEDS = create("beds");
    public static final TagKey<Block> TRAPDOORS = create("trapdoors");
    public static final TagKey<Block> FENCES = create("fences");
    public static final TagKey<Block> FENCE_GATES = create("fence_gates");
    public static final TagKey<Block> WALLS = create("walls");
    public static final TagKey<Block> DRAGON_IMMUNE = create("dragon_immune");
    public static final TagKey<Block> WITHER_IMMUNE = create("wither_immune");
    public static final TagKey<Block> SCULK_REPLACEABLE = create("sculk_replaceable");
    public static final TagKey<Block> INCORRECT_FOR_WOODEN_TOOL = create("incorrect_for_wooden_tool");

    private BlockTags() {}
    private static TagKey<Block> create(String name) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)); }
}
