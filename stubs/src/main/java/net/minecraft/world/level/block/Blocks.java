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

    /**
     * Only hardness and resistance are set in these properties; Minecraft's blocks also carry map
     * colour, sound and tool requirements.
     */
    private static Block reg(String name, BlockBehaviour.Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, new Block(props.setId(key)));
    }

    public static final Block AIR = reg("air", BlockBehaviour.Properties.of().air());
    public static final Block STONE = reg("stone", BlockBehaviour.Properties.of().strength(1.5F, 6.0F));
    public static final Block DIRT = reg("dirt", BlockBehaviour.Properties.of().strength(0.5F));
    public static final Block COBBLESTONE = reg("cobblestone", BlockBehaviour.Properties.of().strength(2.0F, 6.0F));
    public static final Block OAK_PLANKS = reg("oak_planks", BlockBehaviour.Properties.of().strength(2.0F, 3.0F));
    /**
     * A plain Block, without the AXIS property of Minecraft's log.
     */
    public static final Block OAK_LOG = reg("oak_log", BlockBehaviour.Properties.of().strength(2.0F));
    public static final Block GLASS = reg("glass", BlockBehaviour.Properties.of().strength(0.3F));
    public static final Block GRAVEL = reg("gravel", BlockBehaviour.Properties.of().strength(0.6F));
    public static final Block IRON_BARS = reg("iron_bars", BlockBehaviour.Properties.of().strength(5.0F, 6.0F).noOcclusion());
    public static final Block BEDROCK = reg("bedrock", BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F));
    public static final Block DIORITE = reg("diorite", BlockBehaviour.Properties.of().strength(1.5F, 6.0F));
    public static final Block IRON_BLOCK = reg("iron_block", BlockBehaviour.Properties.of().strength(5.0F, 6.0F));
    public static final Block BONE_BLOCK = reg("bone_block", BlockBehaviour.Properties.of().strength(2.0F));
    public static final Block MAGMA_BLOCK = reg("magma_block", BlockBehaviour.Properties.of().strength(0.5F));
    public static final Block PURPUR_BLOCK = reg("purpur_block", BlockBehaviour.Properties.of().strength(1.5F, 6.0F));
    /**
     * A plain Block, with none of the bounce of Minecraft's slime block.
     */
    public static final Block SLIME_BLOCK = reg("slime_block", BlockBehaviour.Properties.of().instabreak());
    public static final Block SOUL_SOIL = reg("soul_soil", BlockBehaviour.Properties.of().strength(0.5F));
    public static final Block SOUL_SAND = reg("soul_sand", BlockBehaviour.Properties.of().strength(0.5F));
    public static final Block WATER = Registry.register(BuiltInRegistries.BLOCK, key("water"), new LiquidBlock(net.minecraft.world.level.material.Fluids.WATER,
            BlockBehaviour.Properties.of().noCollision().replaceable().noLootTable().liquid().setId(key("water"))));
    /**
     * Plain Blocks, not BaseFireBlock, so instanceof checks for fire fail and neither burns,
     * spreads nor hurts entities.
     */
    public static final Block FIRE = reg("fire", BlockBehaviour.Properties.of().noCollision().replaceable().instabreak());
    public static final Block SOUL_FIRE = reg("soul_fire", BlockBehaviour.Properties.of().noCollision().replaceable().instabreak());
    public static final Block END_PORTAL = reg("end_portal", BlockBehaviour.Properties.of().noCollision().strength(-1.0F, 3600000.0F));
    /**
     * No slippery friction here; Minecraft gives ice and packed ice 0.98, blue ice 0.989.
     */
    public static final Block ICE = reg("ice", BlockBehaviour.Properties.of().strength(0.5F));
    public static final Block PACKED_ICE = reg("packed_ice", BlockBehaviour.Properties.of().strength(0.5F));
    public static final Block BLUE_ICE = reg("blue_ice", BlockBehaviour.Properties.of().strength(2.8F));
    public static final Block SCULK = reg("sculk", BlockBehaviour.Properties.of().strength(0.2F));
    public static final Block WITHER_ROSE = Registry.register(BuiltInRegistries.BLOCK, key("wither_rose"),
            new WitherRoseBlock(BlockBehaviour.Properties.of().noCollision().instabreak().setId(key("wither_rose"))));
    public static final Block NETHER_WART = Registry.register(BuiltInRegistries.BLOCK, key("nether_wart"),
            new NetherWartBlock(BlockBehaviour.Properties.of().noCollision().instabreak().setId(key("nether_wart"))));
    /**
     * Cauldron, crafting table and tripwire are plain Blocks, with none of Minecraft's
     * interactions or state properties.
     */
    public static final Block CAULDRON = reg("cauldron", BlockBehaviour.Properties.of().strength(2.0F));
    public static final Block CRAFTING_TABLE = reg("crafting_table", BlockBehaviour.Properties.of().strength(2.5F));
    public static final Block TRIPWIRE = reg("tripwire", BlockBehaviour.Properties.of().noCollision().instabreak());
    public static final Block OAK_FENCE = Registry.register(BuiltInRegistries.BLOCK, key("oak_fence"),
            new FenceBlock(BlockBehaviour.Properties.of().strength(2.0F, 3.0F).setId(key("oak_fence"))));
    public static final Block OAK_DOOR = Registry.register(BuiltInRegistries.BLOCK, key("oak_door"), new DoorBlock(
            net.minecraft.world.level.block.state.properties.BlockSetType.OAK, BlockBehaviour.Properties.of().strength(3.0F).noOcclusion().setId(key("oak_door"))));
    public static final Block OAK_TRAPDOOR = Registry.register(BuiltInRegistries.BLOCK, key("oak_trapdoor"), new TrapDoorBlock(
            net.minecraft.world.level.block.state.properties.BlockSetType.OAK, BlockBehaviour.Properties.of().strength(3.0F).noOcclusion().setId(key("oak_trapdoor"))));
    public static final Block STONE_BUTTON = Registry.register(BuiltInRegistries.BLOCK, key("stone_button"),
            new ButtonBlock(20, BlockBehaviour.Properties.of().noCollision().strength(0.5F).setId(key("stone_button"))));
    public static final Block OAK_BUTTON = Registry.register(BuiltInRegistries.BLOCK, key("oak_button"),
            new ButtonBlock(30, BlockBehaviour.Properties.of().noCollision().strength(0.5F).setId(key("oak_button"))));
    public static final Block WHEAT = Registry.register(BuiltInRegistries.BLOCK, key("wheat"),
            new CropBlock(BlockBehaviour.Properties.of().noCollision().instabreak().setId(key("wheat"))));
    public static final Block WATER_CAULDRON = Registry.register(BuiltInRegistries.BLOCK, key("water_cauldron"),
            new LayeredCauldronBlock(BlockBehaviour.Properties.of().strength(2.0F).setId(key("water_cauldron"))));

    public static final Block CHEST = Registry.register(BuiltInRegistries.BLOCK, key("chest"),
            new ChestBlock(BlockBehaviour.Properties.of().strength(2.5F).setId(key("chest"))));

    // Vanilla-Bloecke, die Tags und Daten des Projekts nur ueber ihre Kennung nennen (Schwing-, Wurf-, Hitze- und
    // Werkplatz-Tags, Haken an Zaeunen, Bretter aus dem Zerlegen); schlicht, wo nichts mehr gebraucht wird.
    static {
        for (String holz : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak", "bamboo", "crimson", "warped"}) {
            if (!holz.equals("oak")) {
                reg(holz + "_planks", BlockBehaviour.Properties.of().strength(2.0F, 3.0F));
                Registry.register(BuiltInRegistries.BLOCK, key(holz + "_fence"),
                        new FenceBlock(BlockBehaviour.Properties.of().strength(2.0F, 3.0F).setId(key(holz + "_fence"))));
            }
            // Hanging signs here are plain Blocks, with no block entity or state properties.
            reg(holz + "_hanging_sign", BlockBehaviour.Properties.of().noCollision().strength(1.0F));
            reg(holz + "_wall_hanging_sign", BlockBehaviour.Properties.of().noCollision().strength(1.0F));
        }
        reg("lantern", BlockBehaviour.Properties.of().strength(3.5F).noOcclusion());
        reg("soul_lantern", BlockBehaviour.Properties.of().strength(3.5F).noOcclusion());
        reg("bookshelf", BlockBehaviour.Properties.of().strength(1.5F));
        reg("flower_pot", BlockBehaviour.Properties.of().instabreak().noOcclusion());
        // Furnace and smoker are plain Blocks: no block entity, menu or LIT property.
        reg("furnace", BlockBehaviour.Properties.of().strength(3.5F));
        reg("smoker", BlockBehaviour.Properties.of().strength(3.5F));
        reg("smithing_table", BlockBehaviour.Properties.of().strength(2.5F));
        // A plain Block, not a LiquidBlock as in Minecraft.
        reg("lava", BlockBehaviour.Properties.of().noCollision().replaceable().noLootTable().liquid());
        for (String name : new String[] {"campfire", "soul_campfire"})
            Registry.register(BuiltInRegistries.BLOCK, key(name), new CampfireBlock(BlockBehaviour.Properties.of().strength(2.0F).noOcclusion().setId(key(name))));
    }

    private static ResourceKey<Block> key(String name) { return ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)); }
}
