/*
 * Mod entry point that declares every registry entry of the mod as static deferred holders and
 * then wires them up in the constructor. Class initialisation fills seven deferred registers:
 * blocks, items, block entities, entity types, the creative tab, data components and attachments.
 * Stuecke.register adds further blocks to BLOCKS during the same step. The constructor runs after
 * that, attaches each register to the mod bus, registers the config specs and listeners, and
 * starts the server services. It starts the weapon extensions only when b7_arsenal is present, and
 * the client side only on a client distribution.
 */
package de.calsator.physik;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import de.calsator.physik.block.BallBlock;
import de.calsator.physik.block.DebrisBlock;
import de.calsator.physik.block.FallenBlock;
import de.calsator.physik.block.FallenBlockEntity;
import de.calsator.physik.block.FallenPartBlock;
import de.calsator.physik.block.GoalBlock;
import de.calsator.physik.block.HoopBlock;
import de.calsator.physik.block.PoleBlock;
import de.calsator.physik.client.PhysikClient;
import de.calsator.physik.core.BallKind;
import de.calsator.physik.core.HeldData;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.core.Stuecke;
import de.calsator.physik.entity.BallEntity;
import de.calsator.physik.entity.PropEntity;
import de.calsator.physik.entity.WaffeAmBoden;
import de.calsator.physik.item.BallItem;
import de.calsator.physik.item.HeldObjectItem;
import de.calsator.physik.net.PhysikNet;
import de.calsator.physik.server.Anfassen;
import de.calsator.physik.server.CarryService;
import de.calsator.physik.server.FurnitureService;
import de.calsator.physik.server.PartService;
import de.calsator.physik.server.PhysikCommands;
import de.calsator.physik.server.RideHooks;
import de.calsator.physik.server.SportHooks;
import de.calsator.physik.server.SwingRelay;
import de.calsator.physik.server.WaffenBoden;
import de.calsator.physik.server.WaffenKnueppel;
import de.calsator.physik.server.WaffenMagazin;
import de.calsator.physik.server.WaffenNebenhand;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.fml.common.Mod;
import de.calsator.neofab.fml.config.ModConfig;
import de.calsator.neofab.fml.event.config.ModConfigEvent;
import de.calsator.neofab.fml.loading.FMLEnvironment;
import de.calsator.neofab.neoforge.attachment.AttachmentType;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.TagsUpdatedEvent;
import de.calsator.neofab.neoforge.network.event.RegisterPayloadHandlersEvent;
import de.calsator.neofab.neoforge.registries.DeferredHolder;
import de.calsator.neofab.neoforge.registries.DeferredRegister;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;

import org.slf4j.Logger;

/**
 * The annotation binds this class to the mod id ID; the loader constructs it with the mod event
 * bus and container, which is where all registration below gets attached.
 */
@Mod(B7Physik.ID)
public final class B7Physik {

    /**
     * Namespace for every register below and for id(); changing it renames every registered block,
     * item, entity and saved attachment.
     */
    public static final String ID = "b7_physik";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Builds a namespaced identifier, e.g. id("prop") gives b7_physik:prop; the entity builders
     * use it so each resource key matches the name passed to register.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(ID, path);
    }

    /**
     * The registers are static so that the holder fields below can add entries to them during
     * class initialisation, before the constructor hands them to the bus.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, ID);
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);
    /**
     * Data component types live in the vanilla DATA_COMPONENT_TYPE registry under this mod's
     * namespace.
     */
    private static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, ID);

    /**
     * The component holds a whole BlockState; the persistent codec saves it with the item stack,
     * and the stream codec sends it to clients, so both sides see the same block.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<BlockState>> HELD_BLOCK =
            COMPONENTS.registerComponentType("held_block", builder -> builder.persistent(HeldData.STATE_CODEC)
                    .networkSynchronized(HeldData.STATE_STREAM));
    /**
     * Same pairing for the extra HeldData.Info record: one codec for saving and one stream codec
     * for network sync.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<HeldData.Info>> HELD_INFO =
            COMPONENTS.registerComponentType("held_info", builder -> builder.persistent(HeldData.Info.CODEC)
                    .networkSynchronized(HeldData.Info.STREAM));

    // === Truemmer-Block: ersetzbar, ohne Beute ===
    public static final DeferredHolder<Block, DebrisBlock> DEBRIS = BLOCKS.registerBlock("debris", DebrisBlock::new,
            p -> p.mapColor(MapColor.NONE).strength(0.1f)
                    .sound(SoundType.GLASS).noOcclusion()
                    .pushReaction(PushReaction.POPPED)
                    .isViewBlocking((state, getter, pos, box) -> false).isSuffocating((state, getter, pos) -> false)
                    .isRedstoneConductor((state, getter, pos) -> false)
                    .replaceable().noLootTable());

    // === Umgefallene Bloecke ===
    public static final DeferredHolder<Block, FallenBlock> FALLEN = BLOCKS.registerBlock("fallen", FallenBlock::new,
            p -> p.mapColor(MapColor.WOOD).strength(0.6f)
                    .sound(SoundType.WOOD).noOcclusion().dynamicShape()
                    .pushReaction(PushReaction.POPPED)
                    .isViewBlocking((state, getter, pos, box) -> false).isSuffocating((state, getter, pos) -> false)
                    .isRedstoneConductor((state, getter, pos) -> false));
    /**
     * Same settings as FALLEN except noLootTable, so breaking this part drops nothing; FALLEN
     * keeps the default loot table.
     */
    public static final DeferredHolder<Block, FallenPartBlock> FALLEN_PART = BLOCKS.registerBlock("fallen_part", FallenPartBlock::new,
            p -> p.mapColor(MapColor.WOOD).strength(0.6f)
                    .sound(SoundType.WOOD).noOcclusion().dynamicShape()
                    .pushReaction(PushReaction.POPPED)
                    .isViewBlocking((state, getter, pos, box) -> false).isSuffocating((state, getter, pos) -> false)
                    .isRedstoneConductor((state, getter, pos) -> false)
                    .noLootTable());
    /**
     * The supplier runs only when block entity types register, after blocks, so FALLEN.get() is
     * already resolved; the type is valid only on FALLEN blocks, and Bruecke's result is cast back
     * to the typed form.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FallenBlockEntity>> FALLEN_BE =
            BLOCK_ENTITIES.register("fallen", () -> (BlockEntityType<FallenBlockEntity>) Bruecke.neuBlockEntityType((BlockEntityType.BlockEntitySupplier<FallenBlockEntity>) FallenBlockEntity::new, new Block[]{FALLEN.get()}));

    /**
     * A 0.5 by 0.5 entity tracked within 8 chunks, with updateInterval(1) sending its position
     * every tick, unlike the 20-tick interval of the ball and the ground weapon.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PropEntity>> PROP =
            ENTITIES.register("prop", () -> EntityType.Builder.<PropEntity>of(PropEntity::new, MobCategory.MISC)
                    .noLootTable()
                    .sized(0.5f, 0.5f).clientTrackingRange(8).updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id("prop"))));

    /**
     * Wooden-tier record: drops like a wooden tool, 110 durability, mining speed 2.0, no attack
     * bonus, enchantability 4, repaired with wooden tool materials.
     */
    private static final ToolMaterial TABLE_LEG_MAT = new ToolMaterial(BlockTags.INCORRECT_FOR_WOODEN_TOOL,
            110, 2.0f, 0.0f, 4, ItemTags.WOODEN_TOOL_MATERIALS);
    /**
     * Identical to TABLE_LEG_MAT except durability 180 instead of 110.
     */
    private static final ToolMaterial TABLE_LEG_WRAPPED_MAT = new ToolMaterial(BlockTags.INCORRECT_FOR_WOODEN_TOOL,
            180, 2.0f, 0.0f, 4, ItemTags.WOODEN_TOOL_MATERIALS);
    /**
     * sword(...) adds 1.4 attack damage on top of the material's 0 bonus, so about 2.4 total with
     * the player's base 1; the -2.7 speed modifier gives 4 - 2.7 = 1.3 attacks per second.
     */
    public static final DeferredHolder<Item, Item> TABLE_LEG = ITEMS.registerItem("table_leg", Item::new,
            p -> p.sword(TABLE_LEG_MAT, 1.4f, -2.7f).stacksTo(1));
    /**
     * Same damage, but -2.4 gives 4 - 2.4 = 1.6 attacks per second, so the wrapped leg swings
     * faster and lasts longer.
     */
    public static final DeferredHolder<Item, Item> TABLE_LEG_WRAPPED = ITEMS.registerItem("table_leg_wrapped", Item::new,
            p -> p.sword(TABLE_LEG_WRAPPED_MAT, 1.4f, -2.4f).stacksTo(1));

    /**
     * Single-stack item; neither it nor IMPROVISED is listed in the creative tab below.
     */
    public static final DeferredHolder<Item, HeldObjectItem> HELD = ITEMS.registerItem("held", HeldObjectItem::new,
            p -> p.stacksTo(1));

    // === Improvisierter Gegenstand ===
    public static final DeferredHolder<Item, Item> IMPROVISED = ITEMS.registerItem("improvised", Item::new,
            p -> p.stacksTo(1));

    /**
     * Attachments use the NeoForge attachment-type registry rather than a vanilla one.
     */
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, ID);
    /**
     * Boolean flag defaulting to false, saved under the field "done"; a holder with no saved value
     * reads as false.
     */
    public static final Supplier<AttachmentType<Boolean>> SPORT_DONE = ATTACHMENTS.register("sport_done",
            () -> AttachmentType.<Boolean>builder(() -> false)
                    .serialize(Codec.BOOL.fieldOf("done")).build());
    // Haufen-Schluessel -> Anzahl bereits genommener Bloecke (persistent)
    public static final Supplier<AttachmentType<Map<String, Integer>>> HAUFEN = ATTACHMENTS.register("haufen",
            () -> AttachmentType.<Map<String, Integer>>builder(() -> new HashMap<>())
                    .serialize(Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("genommen")).build());

    // === Sportgeraete ===
    public static final DeferredHolder<Block, BallBlock> BALL_BLOCK = BLOCKS.registerBlock("ball", BallBlock::new,
            p -> p.mapColor(MapColor.COLOR_ORANGE).strength(0.2f)
                    .sound(SoundType.WOOL).noOcclusion()
                    .noCollision().pushReaction(PushReaction.POPPED)
                    .isViewBlocking((state, getter, pos, box) -> false).isSuffocating((state, getter, pos) -> false)
                    .isRedstoneConductor((state, getter, pos) -> false));
    /**
     * strength(2.0, 6.0) sets hardness 2 and blast resistance 6; the pole below is harder at 3.0
     * with the same resistance.
     */
    public static final DeferredHolder<Block, HoopBlock> HOOP = BLOCKS.registerBlock("basketball_hoop", HoopBlock::new,
            p -> p.mapColor(MapColor.SNOW).strength(2.0f, 6.0f)
                    .sound(SoundType.METAL).noOcclusion()
                    .isViewBlocking((state, getter, pos, box) -> false).isSuffocating((state, getter, pos) -> false)
                    .isRedstoneConductor((state, getter, pos) -> false));
    public static final DeferredHolder<Block, PoleBlock> POLE = BLOCKS.registerBlock("basketball_pole", PoleBlock::new,
            p -> p.mapColor(MapColor.METAL).strength(3.0f, 6.0f)
                    .sound(SoundType.METAL).noOcclusion()
                    .isViewBlocking((state, getter, pos, box) -> false).isSuffocating((state, getter, pos) -> false)
                    .isRedstoneConductor((state, getter, pos) -> false));
    public static final DeferredHolder<Block, GoalBlock> GOAL = BLOCKS.registerBlock("football_goal", GoalBlock::new,
            p -> p.mapColor(MapColor.SNOW).strength(2.0f, 6.0f)
                    .sound(SoundType.METAL).noOcclusion()
                    .isViewBlocking((state, getter, pos, box) -> false).isSuffocating((state, getter, pos) -> false)
                    .isRedstoneConductor((state, getter, pos) -> false));
    /**
     * Each ball item carries its BallKind through the factory lambda; basketball and football
     * stack to 1.
     */
    public static final DeferredHolder<Item, BallItem> BASKETBALL = ITEMS.registerItem("basketball",
            p -> new BallItem(BallKind.BASKET, p), p -> p.stacksTo(1));
    public static final DeferredHolder<Item, BallItem> FOOTBALL = ITEMS.registerItem("football",
            p -> new BallItem(BallKind.FOOT, p), p -> p.stacksTo(1));
    /**
     * The arcade ball is the only ball kind that stacks, up to 4.
     */
    public static final DeferredHolder<Item, BallItem> ARCADE_BALL = ITEMS.registerItem("arcade_ball",
            p -> new BallItem(BallKind.ARCADE, p), p -> p.stacksTo(4));
    /**
     * Simple block items take the same name as their block, e.g. basketball_hoop.
     */
    public static final DeferredHolder<Item, BlockItem> HOOP_ITEM = ITEMS.registerSimpleBlockItem(HOOP);
    public static final DeferredHolder<Item, BlockItem> POLE_ITEM = ITEMS.registerSimpleBlockItem(POLE);
    public static final DeferredHolder<Item, BlockItem> GOAL_ITEM = ITEMS.registerSimpleBlockItem(GOAL);
    /**
     * A 0.25 cube entity tracked within 6 chunks; updateInterval(20) syncs its position only once
     * per second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WaffeAmBoden>> WAFFE_BODEN =
            ENTITIES.register("waffe_am_boden", () -> EntityType.Builder.<WaffeAmBoden>of(WaffeAmBoden::new,
                    MobCategory.MISC).noLootTable().sized(0.25f, 0.25f).clientTrackingRange(6).updateInterval(20)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id("waffe_am_boden"))));
    /**
     * Same size and 20-tick interval as the ground weapon, but tracked up to 8 chunks away.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BallEntity>> BALL =
            ENTITIES.register("ball", () -> EntityType.Builder.<BallEntity>of(BallEntity::new, MobCategory.MISC)
                    .noLootTable().sized(0.25f, 0.25f).clientTrackingRange(8)
                    .updateInterval(20).build(ResourceKey.create(Registries.ENTITY_TYPE, id("ball"))));

    /**
     * The icon supplier is evaluated lazily, so BASKETBALL.get() is not called before items are
     * registered.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("physik", () -> Bruecke
            .creativeTabBuilder()
            .title(Component.translatable("itemGroup.b7_physik"))
            .icon(() -> new ItemStack(BASKETBALL.get()))
            .displayItems((params, output) -> {
                // These calls set the tab order; the ball block, HELD, IMPROVISED and the fallen
                // and debris blocks are not listed, so they do not appear in the tab.
                output.accept(TABLE_LEG.get());
                output.accept(TABLE_LEG_WRAPPED.get());
                output.accept(BASKETBALL.get());
                output.accept(FOOTBALL.get());
                output.accept(ARCADE_BALL.get());
                output.accept(HOOP_ITEM.get());
                output.accept(POLE_ITEM.get());
                output.accept(GOAL_ITEM.get());
            }).build());

    static {
        // Runs after the field initialisers above, still during class initialisation, so Stuecke's
        // blocks are in BLOCKS before the constructor's BLOCKS.register(modBus).
        Stuecke.register(BLOCKS);
    }

    /**
     * By the time this runs, every static holder has been added to its register, so the order of
     * the register calls below does not depend on field order.
     */
    public B7Physik(IEventBus modBus, ModContainer container) {
        // Attaching each register to the mod bus is what makes its entries actually register; any
        // register left out here would keep all its holders unresolved.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        ENTITIES.register(modBus);
        TABS.register(modBus);
        COMPONENTS.register(modBus);
        ATTACHMENTS.register(modBus);

        // The common spec is registered as LOCAL and the client spec as CLIENT; configChanged
        // reacts only to the common one.
        container.registerConfig(ModConfig.Type.LOCAL, PhysikConfig.COMMON_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, PhysikConfig.CLIENT_SPEC);
        // Loading and Reloading both route to configChanged, so the first read and later file
        // edits apply values the same way.
        modBus.addListener(ModConfigEvent.Loading.class, (ModConfigEvent.Loading e) -> configChanged(e.getConfig()));
        modBus.addListener(ModConfigEvent.Reloading.class, (ModConfigEvent.Reloading e) -> configChanged(e.getConfig()));

        // PhysikNet supplies the payload handlers when the network registration event fires.
        modBus.addListener(RegisterPayloadHandlersEvent.class, PhysikNet::register);
        // Listens on the game bus, not the mod bus; every tag update empties PhysikRules' caches
        // so lookups are rebuilt against the new tags.
        NeoForge.EVENT_BUS.addListener(TagsUpdatedEvent.class, (TagsUpdatedEvent e) -> PhysikRules.clearCaches());

        // Each service sets itself up once here, after registration and config wiring are in
        // place.
        CarryService.init();
        FurnitureService.init();
        PartService.init();
        SwingRelay.init();
        PhysikCommands.init();
        SportHooks.init();
        Anfassen.init();
        RideHooks.init();
        WaffenBoden.init();
        // Waffen-Erweiterungen nur mit b7_arsenal
        if (ModList.get().isLoaded("b7_arsenal")) {
            WaffenKnueppel.init();
            WaffenMagazin.init();
            WaffenNebenhand.init();
        }
        // Client setup gets the same bus and container, and is skipped on a dedicated server.
        if (FMLEnvironment.getDist().isClient()) PhysikClient.init(modBus, container);

        // Logs the lengths of the three default arrays in PhysikConfig as counts of throw, swing
        // and furniture classes.
        LOGGER.info("B7PHYSIK geladen: {} Wurfklassen, {} Pendelklassen, {} Möbelklassen",
                PhysikConfig.THROW_DEFAULTS.length, PhysikConfig.SWING_DEFAULTS.length,
                PhysikConfig.PUSH_DEFAULTS.length);
    }

    /**
     * The spec check uses reference equality, so client config events fall through and only the
     * common spec triggers PhysikRules.reloadFrom plus a log line naming the file.
     */
    private static void configChanged(ModConfig config) {
        if (config.getSpec() == PhysikConfig.COMMON_SPEC) {
            PhysikRules.reloadFrom(true);
            LOGGER.info("B7PHYSIK Werte geladen ({})", config.getFileName());
        }
    }
}
