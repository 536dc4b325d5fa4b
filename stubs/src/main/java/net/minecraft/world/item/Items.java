// Stand-in for Minecraft: net.minecraft.world.item.Items (a few vanilla items, registered at bootstrap).
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    private static Item reg(String name, Function<Item.Properties, Item> factory, Item.Properties props) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(props.setId(key)));
    }

    private static Item item(String name) { return reg(name, Item::new, new Item.Properties()); }

    private static Item block(Block block) {
        String name = BuiltInRegistries.BLOCK.getKey(block).getPath();
        return reg(name, p -> new BlockItem(block, p.useBlockDescriptionPrefix()), new Item.Properties());
    }

    public static final Item AIR = reg("air", p -> new Item(p.useBlockDescriptionPrefix()), new Item.Properties());
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item ICE = block(Blocks.ICE);
    public static final Item STICK = item("stick");
    /**
     * Written books stack to only 1 here, while vanilla lets them stack to 16.
     */
    public static final Item WRITTEN_BOOK = reg("written_book", WrittenBookItem::new, new Item.Properties().stacksTo(1));
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item BONE = item("bone");
    public static final Item BUCKET = reg("bucket", p -> new BucketItem(net.minecraft.world.level.material.Fluids.EMPTY, p), new Item.Properties().stacksTo(16));
    /**
     * Bread is a plain item with no food or consumable component here, so unlike in vanilla it
     * cannot be eaten.
     */
    public static final Item BREAD = item("bread");
    /**
     * Shears and the shield below are plain items with durability only, while vanilla uses
     * ShearsItem with a tool component and ShieldItem with a blocks-attacks component.
     */
    public static final Item SHEARS = reg("shears", Item::new, new Item.Properties().durability(238));
    public static final Item SHIELD = reg("shield", Item::new, new Item.Properties().durability(336));
    public static final Item GLASS_BOTTLE = item("glass_bottle");
    public static final Item CHARCOAL = item("charcoal");
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item LEATHER = item("leather");
    public static final Item NETHERITE_SCRAP = item("netherite_scrap");
    public static final Item POPPY = item("poppy");
    public static final Item ROTTEN_FLESH = item("rotten_flesh");
    /**
     * Only the rarity is set here, while vanilla also makes this apple edible, with effects.
     */
    public static final Item ENCHANTED_GOLDEN_APPLE = reg("enchanted_golden_apple", Item::new, new Item.Properties().rarity(Rarity.EPIC));
    public static final Item WATER_BUCKET = reg("water_bucket", p -> new BucketItem(net.minecraft.world.level.material.Fluids.WATER, p), new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    // Vanilla-Gegenstaende, die Code und Daten des Projekts nur ueber ihre Kennung nennen (Schlachtschritte, Rezepte, Tags),
    // dazu der Schleimblock, den seine Beutetabelle im Wirt gibt.
    static {
        block(Blocks.GRAVEL);
        block(Blocks.SCULK);
        block(Blocks.SLIME_BLOCK);
        reg("bone_meal", BoneMealItem::new, new Item.Properties());
        reg("nether_wart", p -> new BlockItem(Blocks.NETHER_WART, p), new Item.Properties());
        reg("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
        reg("saddle", Item::new, new Item.Properties().stacksTo(1));
        // Wool, the mushrooms, bamboo, the seeds and the heads are placeable block items in
        // vanilla but plain items here, and the foods in this list carry no food component.
        for (String name : new String[] {"beef", "porkchop", "mutton", "chicken", "cooked_chicken", "rabbit", "cooked_rabbit",
                "cod", "salmon", "pufferfish", "feather", "string", "rabbit_hide", "rabbit_foot", "spider_eye", "gunpowder",
                "slime_ball", "magma_cream", "ink_sac", "glow_ink_sac", "prismarine_shard", "prismarine_crystals",
                "phantom_membrane", "shulker_shell", "turtle_scute", "echo_shard", "dragon_breath", "popped_chorus_fruit", "coal",
                "white_wool", "wet_sponge", "red_mushroom", "brown_mushroom", "bamboo", "torchflower_seeds", "pitcher_pod",
                "creeper_head", "dragon_head", "wither_skeleton_skull"})
            item(name);
        // Die Bloecke, die Tags und Daten nennen, als Gegenstaende zum Setzen (die Wand-Haengeschilder haben keinen eigenen).
        for (String holz : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak", "bamboo", "crimson", "warped"}) {
            if (!holz.equals("oak")) block(holz + "_planks");
            block(holz + "_fence");
            block(holz + "_hanging_sign");
        }
        for (String name : new String[] {"lantern", "soul_lantern", "bookshelf", "flower_pot", "furnace", "smoker", "smithing_table",
                "crafting_table", "campfire", "soul_campfire", "stone_button", "oak_button"})
            block(name);
    }

    private static Item block(String name) { return block(BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(name))); }
}
