// Stand-in for Minecraft: net.minecraft.tags.BlockTags (vanilla block tag keys).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> CLIMBABLE = create("climbable");
    public static final TagKey<Block> DRAGON_IMMUNE = create("dragon_immune");
    public static final TagKey<Block> WITHER_IMMUNE = create("wither_immune");

    private BlockTags() {}
    private static TagKey<Block> create(String name) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)); }
}
