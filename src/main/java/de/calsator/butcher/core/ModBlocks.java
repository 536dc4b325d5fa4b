/*
 * Registers every block of the mod through a deferred block registry and records each handle in
 * lookup maps and static fields for later use. `init()` registers the blocks and, for each block
 * that needs an item, queues an `ItemSpec`. `registerBlockItems()` later walks that queue and
 * creates the matching item, so it must run after `init()`, or it finds an empty list. Besides the
 * per-group maps, a private table links head item ids to mount blocks for `mountForHead`. All
 * state is static and mutable and is filled only by these two calls.
 */
package de.calsator.butcher.core;

import de.calsator.butcher.block.BasinBlock;
import de.calsator.butcher.block.BloodGrateBlock;
import de.calsator.butcher.block.BloodPuddleBlock;
import de.calsator.butcher.block.BloodSplatterBlock;
import de.calsator.butcher.block.ButcherDisplayBlock;
import de.calsator.butcher.block.ButcherTableBlock;
import de.calsator.butcher.block.CanopyBlock;
import de.calsator.butcher.block.CarcassBlock;
import de.calsator.butcher.block.CashRegisterBlock;
import de.calsator.butcher.block.DecorBlock;
import de.calsator.butcher.block.FreezerBlock;
import de.calsator.butcher.block.HeadBlock;
import de.calsator.butcher.block.HeadMountBlock;
import de.calsator.butcher.block.HookBlock;
import de.calsator.butcher.block.IronGolemBodyBlock;
import de.calsator.butcher.block.JarBlock;
import de.calsator.butcher.block.MeatGrinderBlock;
import de.calsator.butcher.block.PestleMortarBlock;
import de.calsator.butcher.block.RopeBlock;
import de.calsator.butcher.block.SaltFormationBlock;
import de.calsator.butcher.block.SkeletonBlock;
import de.calsator.butcher.block.SkinRackBlock;
import de.calsator.butcher.block.SpikeTrapBlock;
import de.calsator.butcher.block.SpitRotisserieBlock;
import de.calsator.butcher.block.TaxidermyTableBlock;
import de.calsator.butcher.gen.GenBlocks;
import de.calsator.butcher.item.CarcassItem;
import de.calsator.butcher.item.EmptyTurtleShellItem;
import de.calsator.butcher.species.SizeClass;
import de.calsator.butcher.species.Species;
import de.calsator.butcher.species.SpeciesRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import de.calsator.neofab.neoforge.common.util.DeferredSoundType;
import de.calsator.neofab.neoforge.registries.DeferredBlock;
import de.calsator.neofab.neoforge.registries.DeferredItem;

/**
 * All blocks: animal blocks (carcass/head), functional blocks and decorations.
 */
public final class ModBlocks {

    /**
     * Static holder only; no instances are made.
     */
    private ModBlocks() {}

    /** All registered blocks by id. */
    public static final Map<String, DeferredBlock<? extends Block>> ALL = new LinkedHashMap<>();

    /**
     * Keyed by species id rather than block id. Each value is also the block handle queued in
     * `ITEM_SPECS`, which `registerBlockItems` finds again by reference.
     */
    public static final Map<String, DeferredBlock<CarcassBlock>> CARCASSES = new LinkedHashMap<>();
    /**
     * Keyed by the block name from the first column of each `GenBlocks.HEADS` row.
     */
    public static final Map<String, DeferredBlock<HeadBlock>> HEADS = new LinkedHashMap<>();
    /**
     * Holds only filled mounts; the three empty mounts are kept in their own fields and never
     * added here.
     */
    public static final Map<String, DeferredBlock<HeadMountBlock>> MOUNTS = new LinkedHashMap<>();
    /**
     * Keyed by skeleton block name, one entry per `GenBlocks.SKELETONS` entry.
     */
    public static final Map<String, DeferredBlock<SkeletonBlock>> SKELETONS = new LinkedHashMap<>();
    /** head item id -> [mountBlockName, variant] */
    private static final Map<String, String[]> HEAD_TO_MOUNT = new HashMap<>();

    /**
     * These handles stay null until `init()` assigns them; reading them earlier yields null.
     */
    public static DeferredBlock<Block> HOOK;
    public static DeferredBlock<Block> BLOOD_GRATE;
    public static DeferredBlock<Block> BLOOD_PUDDLE;
    public static DeferredBlock<Block> BLOOD_SPLATTER;
    public static DeferredBlock<Block> BRAIN;
    public static DeferredBlock<Block> MEAT_GRINDER;
    public static DeferredBlock<Block> FREEZER;
    public static DeferredBlock<Block> SKIN_RACK;
    public static DeferredBlock<Block> BASIN;
    public static DeferredBlock<Block> TAXIDERMY_TABLE;
    public static DeferredBlock<Block> PESTLE_AND_MORTAR;
    public static DeferredBlock<Block> JAR;
    public static DeferredBlock<Block> SPIT_ROTISSERIE;
    public static DeferredBlock<Block> CASH_REGISTER;
    public static DeferredBlock<Block> METAL_BUTCHER_TABLE;
    public static DeferredBlock<Block> ROPE;
    public static DeferredBlock<Block> SPIKE_TRAP;
    public static DeferredBlock<Block> SALT_FORMATION;
    public static DeferredBlock<Block> SALT_BLOCK;
    public static DeferredBlock<Block> SALT_DEPOSIT;
    public static DeferredBlock<Block> SULFUR_ORE;
    public static DeferredBlock<Block> DEEPSLATE_SULFUR_ORE;
    public static DeferredBlock<Block> DRAGON_SCALE_BLOCK;
    public static DeferredBlock<Block> EMPTY_TURTLE_SHELL;
    public static DeferredBlock<Block> IRON_GOLEM_BODY;

    /**
     * Looks up any block registered through `reg`, including those with no field of their own,
     * such as each wood butcher table. An id never registered returns null instead of throwing.
     */
    public static Block get(String id) {
        DeferredBlock<? extends Block> d = ALL.get(id);
        return d == null ? null : d.get();
    }

    /**
     * Common path for every block: registers it, records it in `ALL` under its id and, when
     * `itemType` is non-null, queues an `ItemSpec` so an item is created later. A null `itemType`
     * means no item at all, and `tab` is then unused. A repeated id would replace the earlier
     * `ALL` entry.
     */
    private static <B extends Block> DeferredBlock<B> reg(String id, Function<BlockBehaviour.Properties, B> f,
            Supplier<BlockBehaviour.Properties> props, String itemType, List<DeferredItem<? extends Item>> tab) {
        DeferredBlock<B> d = ModRegistries.BLOCKS.registerBlock(id, f, props);
        ALL.put(id, d);
        if (itemType != null) ITEM_SPECS.add(new ItemSpec(id, d, itemType, tab));
        return d;
    }

    /** Plain block with a default block item. */
    private static DeferredBlock<Block> regB(String id, Function<BlockBehaviour.Properties, ? extends Block> f,
            Supplier<BlockBehaviour.Properties> props, List<DeferredItem<? extends Item>> tab) {
        // The wrapping lambda narrows the wildcard factory to one returning `Block`, so `reg`
        // infers `B` as `Block` and the handle fits the `DeferredBlock<Block>` fields. Every block
        // made this way gets a plain item of kind "block".
        return reg(id, p -> f.apply(p), props, "block", tab);
    }

    /**
     * Each call builds a fresh `Properties`, so callers can chain `noOcclusion()` and similar
     * calls without affecting other blocks. Hardness is 2 and blast resistance 3.
     */
    private static BlockBehaviour.Properties wood() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2f, 3f).sound(SoundType.WOOD)
                .instrument(NoteBlockInstrument.BASS).ignitedByLava();
    }

    /**
     * Hardness 3 and resistance 6. The block drops only when mined with the correct tool.
     */
    private static BlockBehaviour.Properties metal() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3f, 6f).sound(SoundType.METAL)
                .requiresCorrectToolForDrops();
    }

    /**
     * A single `strength(1f)` sets both hardness and resistance to 1. The block lets light and
     * neighbouring faces show through.
     */
    private static BlockBehaviour.Properties deco() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(1f).sound(SoundType.WOOD).noOcclusion();
    }

    /**
     * Must run before `registerBlockItems()`, since it is the only code here that fills
     * `ITEM_SPECS`. `FLESH` and `ITEM_SPECS` are declared further down, but static initializers
     * run when the class loads, so both exist by the time this method is called.
     */
    static void init() {
        // --- Carcasses (one per species) ---
        for (Species s : SpeciesRegistry.all()) {
            // The supplier captures the species, so each carcass gets its own properties. Bosses
            // get hardness 50 and resistance 1200; others get 0.8 and 1. The "golem" family sounds
            // like metal, "wither" like bone, and every other family uses `FLESH`.
            Supplier<BlockBehaviour.Properties> p = () -> {
                BlockBehaviour.Properties props = BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_RED)
                        .strength(s.boss ? 50f : 0.8f, s.boss ? 1200f : 1f)
                        .sound(s.family.equals("golem") ? SoundType.METAL
                                : s.family.equals("wither") ? SoundType.BONE_BLOCK : FLESH)
                        .noOcclusion()
                        .pushReaction(PushReaction.POPPED)
                        .dynamicShape();
                // Boss carcasses drop nothing when broken.
                if (s.boss) props = props.noLootTable();
                return props;
            };
            // Boss carcasses pass a null item type and so get no item; others queue a "carcass"
            // item. `registerBlockItems` recovers the species id by cutting "_carcass" off this
            // block id, so the id must be the species id followed by that suffix.
            DeferredBlock<CarcassBlock> d = reg(s.carcassBlockId(), pp -> new CarcassBlock(s, pp), p,
                    s.boss ? null : "carcass", ModItems.TAB_CARCASSES);
            CARCASSES.put(s.id, d);
        }

        // --- Heads (decorative wall blocks) ---
        for (String[] h : GenBlocks.HEADS) {
            // Each row holds the block name in column 0 and the mob id handed to `HeadBlock` in
            // column 1.
            String name = h[0];
            String mobId = h[1];
            // A name starting with "iron_golem" selects metal colour, hardness 2 and metal sound;
            // any other head is brown, has hardness 0.6 and uses `FLESH`.
            Supplier<BlockBehaviour.Properties> p = () -> BlockBehaviour.Properties.of()
                    .mapColor(name.startsWith("iron_golem") ? MapColor.METAL : MapColor.COLOR_BROWN)
                    .strength(name.startsWith("iron_golem") ? 2f : 0.6f)
                    .sound(name.startsWith("iron_golem") ? SoundType.METAL : FLESH)
                    .noOcclusion().pushReaction(PushReaction.POPPED);
            // Kind "head" makes the item wearable in the head slot, as set in
            // `registerBlockItems`.
            DeferredBlock<HeadBlock> d = reg(name, pp -> new HeadBlock(mobId, pp), p, "head", ModItems.TAB_HEADS);
            HEADS.put(name, d);
        }

        // --- Empty head mounts (one per size) ---
        EMPTY_HEAD_MOUNT = regMount("empty_head_mount", "normal", true);
        // Empty mounts are placed in the blocks tab and stay out of `MOUNTS` and `HEAD_TO_MOUNT`.
        SMALL_EMPTY_HEAD_MOUNT = regMount("small_empty_head_mount", "small", true);
        LARGE_EMPTY_HEAD_MOUNT = regMount("large_empty_head_mount", "large", true);

        // --- Mounted heads ---
        for (String[] m : GenBlocks.MOUNTS) {
            // Each row holds the mount block name in column 0, the full head item id in column 1
            // and the size variant in column 2.
            regMount(m[0], m[2], false);
            // When two rows name the same head item, the later row replaces the earlier mapping,
            // so each head keeps one mount.
            HEAD_TO_MOUNT.put(m[1], new String[]{m[0], m[2]});
        }
        // After these two lines the dragon head maps only to `dragon_head_mount` with variant
        // "large". `mountForHead(dragonHead, "normal")` therefore returns null whatever the
        // generated rows said.
        HEAD_TO_MOUNT.remove("minecraft:dragon_head"); // prefer large
        HEAD_TO_MOUNT.put("minecraft:dragon_head", new String[]{"dragon_head_mount", "large"});
        // The warden head is also bound to the large mount, in the same way as the dragon head.
        HEAD_TO_MOUNT.put("b7_butcher:warden_head", new String[]{"warden_head_mount", "large"});

        // --- Skeletons (decorative) ---
        for (String n : GenBlocks.SKELETONS) {
            // Skeletons get plain items but are listed in the heads tab rather than the blocks
            // tab.
            DeferredBlock<SkeletonBlock> d = reg(n, SkeletonBlock::new,
                    () -> BlockBehaviour.Properties.of().mapColor(MapColor.SAND).strength(1f)
                            .sound(SoundType.BONE_BLOCK).noOcclusion(),
                    "block", ModItems.TAB_HEADS);
            SKELETONS.put(n, d);
        }

        // --- Functional blocks ---
        HOOK = regB("hook", HookBlock::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(1.5f)
                        .sound(SoundType.CHAIN).noOcclusion().noCollision(), ModItems.TAB_BLOCKS);
        // Without collision, entities pass through the rope.
        ROPE = regB("rope", RopeBlock::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.WOOL).strength(0.4f)
                        .sound(SoundType.WOOL).noOcclusion().noCollision(), ModItems.TAB_BLOCKS);
        BLOOD_GRATE = regB("blood_grate", BloodGrateBlock::new, () -> metal().noOcclusion(), ModItems.TAB_BLOCKS);
        // Blood puddles and splatters pass a null item type and tab, so no item is created for
        // them. They can be replaced by placing another block, break instantly and drop nothing.
        BLOOD_PUDDLE = reg("blood_puddle", BloodPuddleBlock::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.NETHER).replaceable()
                        .noCollision().instabreak().sound(SoundType.HONEY_BLOCK).noLootTable()
                        .pushReaction(PushReaction.POPPED), null, null);
        BLOOD_SPLATTER = reg("blood_splatter", BloodSplatterBlock::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.NETHER).replaceable()
                        .noCollision().instabreak().sound(SoundType.HONEY_BLOCK).noLootTable()
                        .pushReaction(PushReaction.POPPED), null, null);

        // --- Butcher tables: 12 woods + metal ---
        for (String w : WOODS) {
            // One table per entry in `WOODS`, with ids such as "oak_butcher_table". Only the metal
            // table keeps a field; wood tables are reached through `ALL` or `get`.
            regB(w + "_butcher_table", ButcherTableBlock::new, () -> wood().noOcclusion(), ModItems.TAB_BLOCKS);
        }
        METAL_BUTCHER_TABLE = regB("metal_butcher_table", ButcherTableBlock::new, () -> metal().noOcclusion(), ModItems.TAB_BLOCKS);

        // The trailing `strength(1f)` replaces the 3 and 6 from `metal()`, so the tray has
        // hardness 1 and resistance 1 but still needs the correct tool to drop.
        regB("metal_tray", p -> new DecorBlock(p, DecorBlock.Shape.TRAY), () -> metal().noOcclusion().strength(1f), ModItems.TAB_BLOCKS);
        MEAT_GRINDER = regB("meat_grinder", MeatGrinderBlock::new, () -> metal().noOcclusion(), ModItems.TAB_BLOCKS);
        FREEZER = regB("freezer", FreezerBlock::new, () -> metal().noOcclusion(), ModItems.TAB_BLOCKS);
        SKIN_RACK = regB("skin_rack", SkinRackBlock::new, () -> wood().noOcclusion(), ModItems.TAB_BLOCKS);
        // `randomTicks()` makes the game send this block random tick updates.
        BASIN = regB("basin", BasinBlock::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(1.5f, 6f)
                        .sound(SoundType.STONE).requiresCorrectToolForDrops().noOcclusion().randomTicks(), ModItems.TAB_BLOCKS);
        TAXIDERMY_TABLE = regB("taxidermy_table", TaxidermyTableBlock::new, () -> wood().noOcclusion(), ModItems.TAB_BLOCKS);
        PESTLE_AND_MORTAR = regB("pestle_and_mortar", PestleMortarBlock::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(1f).sound(SoundType.STONE).noOcclusion(), ModItems.TAB_BLOCKS);
        JAR = regB("jar", JarBlock::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.NONE).strength(0.3f).sound(SoundType.GLASS).noOcclusion(), ModItems.TAB_BLOCKS);
        SPIT_ROTISSERIE = regB("spit_rotisserie", SpitRotisserieBlock::new, () -> wood().noOcclusion(), ModItems.TAB_BLOCKS);
        SPIKE_TRAP = regB("spike_trap", SpikeTrapBlock::new, () -> metal().noOcclusion(), ModItems.TAB_BLOCKS);

        // --- Decorative parts ---
        BRAIN = regB("brain", p -> new DecorBlock(p, DecorBlock.Shape.BRAIN),
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PINK).strength(0.3f).sound(FLESH).noOcclusion(), ModItems.TAB_BLOCKS);
        // Registered through `reg` with kind "turtle_shell", so its item is an
        // `EmptyTurtleShellItem` limited to a stack of 1.
        EMPTY_TURTLE_SHELL = reg("empty_turtle_shell", p -> new DecorBlock(p, DecorBlock.Shape.SHELL),
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).strength(1f).sound(SoundType.BONE_BLOCK).noOcclusion(),
                "turtle_shell", ModItems.TAB_BLOCKS);
        IRON_GOLEM_BODY = regB("iron_golem_body", IronGolemBodyBlock::new, () -> metal().noOcclusion(), ModItems.TAB_BLOCKS);
        regB("iron_golem_arms", p -> new DecorBlock(p, DecorBlock.Shape.GOLEM_ARMS), () -> metal().noOcclusion(), ModItems.TAB_BLOCKS);
        regB("iron_golem_legs", p -> new DecorBlock(p, DecorBlock.Shape.GOLEM_LEGS), () -> metal().noOcclusion(), ModItems.TAB_BLOCKS);

        // --- Decorations ---
        CASH_REGISTER = regB("cash_register", CashRegisterBlock::new, () -> metal().noOcclusion(), ModItems.TAB_BLOCKS);
        // Displays and counters use this fixed list of eight woods, not `WOODS`. So mangrove,
        // cherry, pale oak and bamboo get butcher tables but no display or counter.
        for (String w : List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "crimson", "warped")) {
            regB(w + "_butcher_display", ButcherDisplayBlock::new, () -> wood().noOcclusion(), ModItems.TAB_BLOCKS);
            regB(w + "_counter", p -> new DecorBlock(p, DecorBlock.Shape.COUNTER), () -> wood().noOcclusion(), ModItems.TAB_BLOCKS);
        }
        // One market canopy per dye color
        for (DyeColor dc : DyeColor.values()) {
            // One canopy per dye colour, with ids such as "red_canopy" and a map colour taken from
            // the dye.
            regB(dc.getName() + "_canopy", CanopyBlock::new,
                    () -> BlockBehaviour.Properties.of().mapColor(dc.getMapColor()).strength(0.8f).sound(SoundType.WOOL).noOcclusion().ignitedByLava(),
                    ModItems.TAB_BLOCKS);
        }
        regB("floorstanding_sign", p -> new DecorBlock(p, DecorBlock.Shape.SIGN), () -> wood().noOcclusion(), ModItems.TAB_BLOCKS);
        regB("butcher_statue", p -> new DecorBlock(p, DecorBlock.Shape.STATUE),
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ).strength(1.5f).sound(SoundType.STONE).noOcclusion(), ModItems.TAB_BLOCKS);
        regB("photos", p -> new DecorBlock(p, DecorBlock.Shape.WALL_FRAME), () -> deco().noCollision(), ModItems.TAB_BLOCKS);
        // `strength(0.3f)` replaces the hardness of 1 set by `deco()`.
        regB("cling_film", p -> new DecorBlock(p, DecorBlock.Shape.ROLL), () -> deco().strength(0.3f), ModItems.TAB_BLOCKS);
        // Reuses the vanilla carpet block, so the sheet acts as a thin floor covering.
        regB("plastic_sheet", CarpetBlock::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(0.1f).sound(SoundType.WOOL).noOcclusion(), ModItems.TAB_BLOCKS);
        regB("plastic_curtain", p -> new DecorBlock(p, DecorBlock.Shape.CURTAIN),
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(0.1f).sound(SoundType.WOOL).noOcclusion().noCollision(), ModItems.TAB_BLOCKS);
        regB("polar_bear_rug", p -> new DecorBlock(p, DecorBlock.Shape.RUG),
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(0.3f).sound(SoundType.WOOL).noOcclusion(), ModItems.TAB_BLOCKS);
        regB("goat_rug", p -> new DecorBlock(p, DecorBlock.Shape.RUG),
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.WOOL).strength(0.3f).sound(SoundType.WOOL).noOcclusion(), ModItems.TAB_BLOCKS);
        regB("panda_rug", p -> new DecorBlock(p, DecorBlock.Shape.RUG),
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.WOOL).strength(0.3f).sound(SoundType.WOOL).noOcclusion(), ModItems.TAB_BLOCKS);

        // --- Barrels (bone/cod/salmon) ---
        for (String n : List.of("bone", "cod", "salmon")) {
            // Uses the `wood` supplier as is, with no `noOcclusion()`, so barrels are full opaque
            // blocks. Pillar placement lets them lie along any axis.
            regB(n + "_barrel", RotatedPillarBlock::new, ModBlocks::wood, ModItems.TAB_BLOCKS);
        }

        // --- Diorite building blocks + salt ---
        regB("diorite_bricks", Block::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ).strength(1.5f, 6f).requiresCorrectToolForDrops(), ModItems.TAB_BLOCKS);
        regB("diorite_brick_slab", SlabBlock::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ).strength(1.5f, 6f).requiresCorrectToolForDrops(), ModItems.TAB_BLOCKS);
        // Stairs need a base block state; diorite's default state is used.
        regB("diorite_brick_stairs", p -> new StairBlock(Blocks.DIORITE.defaultBlockState(), p),
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ).strength(1.5f, 6f).requiresCorrectToolForDrops(), ModItems.TAB_BLOCKS);
        // `forceSolidOn()` makes the game treat the wall as solid regardless of its shape.
        regB("diorite_brick_wall", WallBlock::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ).strength(1.5f, 6f).requiresCorrectToolForDrops().forceSolidOn(), ModItems.TAB_BLOCKS);
        SALT_BLOCK = regB("salt_block", Block::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(0.8f).sound(SoundType.CALCITE), ModItems.TAB_BLOCKS);
        SALT_DEPOSIT = regB("salt_deposit", Block::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(0.6f).sound(SoundType.GRAVEL), ModItems.TAB_BLOCKS);
        SALT_FORMATION = regB("salt_formation", SaltFormationBlock::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(1f).sound(SoundType.CALCITE)
                        .noOcclusion().dynamicShape(), ModItems.TAB_BLOCKS);
        // --- Sulfur ore ---
        SULFUR_ORE = regB("sulfur_ore", p -> new DropExperienceBlock(UniformInt.of(1, 3), p),
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(3f, 3f).requiresCorrectToolForDrops(), ModItems.TAB_BLOCKS);
        DEEPSLATE_SULFUR_ORE = regB("deepslate_sulfur_ore", p -> new DropExperienceBlock(UniformInt.of(1, 3), p),
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.DEEPSLATE).strength(4.5f, 3f).sound(SoundType.DEEPSLATE).requiresCorrectToolForDrops(), ModItems.TAB_BLOCKS);
        // Hardness 25 with resistance 1200 makes this block very slow to mine and very resistant
        // to explosions.
        DRAGON_SCALE_BLOCK = regB("dragon_scale_block", Block::new,
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK).strength(25f, 1200f).sound(SoundType.NETHERITE_BLOCK).requiresCorrectToolForDrops(), ModItems.TAB_BLOCKS);
    }

    /**
     * Like the other handle fields, these three are null until `init()` runs `regMount`.
     */
    public static DeferredBlock<Block> EMPTY_HEAD_MOUNT;
    public static DeferredBlock<Block> SMALL_EMPTY_HEAD_MOUNT;
    public static DeferredBlock<Block> LARGE_EMPTY_HEAD_MOUNT;
    /**
     * Twelve wood types, used for the butcher tables.
     */
    public static final List<String> WOODS = List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak", "bamboo", "crimson", "warped");

    /**
     * Every mount gets a plain item. Empty mounts go to the blocks tab and filled ones to the
     * heads tab; only filled mounts are added to `MOUNTS`.
     */
    private static DeferredBlock<Block> regMount(String name, String variant, boolean empty) {
        Supplier<BlockBehaviour.Properties> p = () -> BlockBehaviour.Properties.of()
                .mapColor(MapColor.WOOD).strength(1f).sound(SoundType.WOOD)
                .noOcclusion().noCollision();
        DeferredBlock<Block> d = reg(name, pp -> new HeadMountBlock(variant, empty, pp), p,
                "block", empty ? ModItems.TAB_BLOCKS : ModItems.TAB_HEADS);
        // The factory always builds a `HeadMountBlock`, but the handle is typed as `Block`.
        // Because generic types are invariant, the cast goes through a wildcard to store the
        // handle in the more specific map.
        if (!empty) MOUNTS.put(name, (DeferredBlock<HeadMountBlock>) (DeferredBlock<?>) d);
        return d;
    }

    /** Mount block for the given head item and variant, or null. */
    public static Block mountForHead(Item head, String variant) {
        // Lookups use the full registry key, for example "minecraft:dragon_head". A head with no
        // mapping, or with a mapping for a different variant, gives null. For example, the dragon
        // head with "large" returns the `dragon_head_mount` block.
        Identifier id = BuiltInRegistries.ITEM.getKey(head);
        String[] m = HEAD_TO_MOUNT.get(id.toString());
        return (m != null && m[1].equals(variant)) ? get(m[0]) : null;
    }

    /**
     * Each sound is given as a supplier, so the mod's own sound entries are looked up when the
     * sound is used rather than when this field is built. Mod squelch and carcass-place sounds are
     * mixed with vanilla slime-block sounds.
     */
    public static final DeferredSoundType FLESH =
            new DeferredSoundType(1f, 1f,
                    () -> ModSounds.FLESH_SQUELCH.get(), () -> SoundEvents.SLIME_BLOCK_STEP,
                    () -> ModSounds.CARCASS_PLACE.get(), () -> SoundEvents.SLIME_BLOCK_HIT,
                    () -> SoundEvents.SLIME_BLOCK_FALL);

    // --- Block items (registered after the blocks) ---
    private record ItemSpec(String id, DeferredBlock<? extends Block> block, String kind,
            List<DeferredItem<? extends Item>> tab) {}
    /**
     * Filled by `reg` in registration order, so items are created in the same order as their
     * blocks.
     */
    private static final List<ItemSpec> ITEM_SPECS = new ArrayList<>();

    /**
     * Creates one item per queued spec, with the item class and properties chosen by the spec's
     * kind.
     */
    static void registerBlockItems() {
        for (ItemSpec s : ITEM_SPECS) {
            switch (s.kind) {
                case "carcass" -> {
                    // Finds the carcass handle by reference identity among the `CARCASSES` values;
                    // if it is not there, `orElseThrow` throws.
                    DeferredBlock<CarcassBlock> d = CARCASSES.values().stream()
                            .filter(x -> x == s.block).findFirst().orElseThrow();
                    // Cutting the 7-character "_carcass" suffix from an id such as "cow_carcass"
                    // gives the species id "cow". That species' size class sets the stack limit.
                    SizeClass sz = SpeciesRegistry.get(s.id.substring(0, s.id.length() - "_carcass".length())).size;
                    ModItems.blockItem(s.id, p -> new CarcassItem(d.get(), p), p -> p.stacksTo(sz.stackSize), s.tab);
                }
                // Head items can be equipped in the helmet slot and swapped directly with whatever
                // is worn there.
                case "head" -> ModItems.blockItem(s.id, p -> new BlockItem(s.block.get(), p),
                        p -> p.component(DataComponents.EQUIPPABLE,
                                Equippable.builder(EquipmentSlot.HEAD).setSwappable(true).build()), s.tab);
                case "turtle_shell" -> ModItems.blockItem(s.id,
                        p -> new EmptyTurtleShellItem(s.block.get(), p), p -> p.stacksTo(1), s.tab);
                // Kind "block", used by skeletons, mounts and every `regB` block, makes a plain
                // item with unchanged properties.
                default -> ModItems.blockItem(s.id, p -> new BlockItem(s.block.get(), p), p -> p, s.tab);
            }
        }
    }

    /** Whether the species counts as large. */
    public static boolean isLarge(Species s) { return s.size == SizeClass.LARGE || s.size == SizeClass.HUGE || s.size == SizeClass.BOSS; }
}
