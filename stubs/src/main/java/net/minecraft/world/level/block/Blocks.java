// Stand-in for Minecraft: net.minecraft.world.level.block.Blocks (a few vanilla blocks, registered at bootstrap).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    private Blocks() {}

    private static Block reg(String name, BlockBehaviour.Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, new Block(props.setId(key)));
    }

    public static final Block AIR = reg("air", BlockBehaviour.Properties.of().air());
    public static final Block STONE = reg("stone", BlockBehaviour.Properties.of().strength(1.5F, 6.0F));
    public static final Block DIRT = reg("dirt", BlockBehaviour.Properties.of().strength(0.5F));
    public static final Block COBBLESTONE = reg("cobblestone", BlockBehaviour.Properties.of().strength(2.0F, 6.0F));
    public static final Block OAK_PLANKS = reg("oak_planks", BlockBehaviour.Properties.of().strength(2.0F, 3.0F));
    public static final Block OAK_LOG = reg("oak_log", BlockBehaviour.Properties.of().strength(2.0F));
    public static final Block GLASS = reg("glass", BlockBehaviour.Properties.of().strength(0.3F));
}
