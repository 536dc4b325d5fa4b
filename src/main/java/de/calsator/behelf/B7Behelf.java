/*
 * Registers this mod's blocks, items, entities, block entity type, data components, recipe
 * serializer, loot modifier codec, sound events and creative tab through deferred registers that
 * are filled while the class is statically initialized. Static fields and static blocks run top to
 * bottom, so each register is declared before anything that adds to it, and the maps built in the
 * static blocks are filled before the tab lambda and the constructor read them. The loader then
 * builds the class, and the constructor attaches every register to the mod bus, registers the
 * config and the network payload listener, and starts the feature classes. After that it runs the
 * optional compat hooks, each guarded by a mod-loaded check and a LinkageError catch, and the
 * client setup on the client side only. The shared state is the set of static, insertion-ordered
 * maps that hold the weapons, shields, fence gaps, remains blocks and wares.
 */
package de.calsator.behelf;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import de.calsator.behelf.block.AbsperrventilBlock;
import de.calsator.behelf.block.AlarmanlageBlock;
import de.calsator.behelf.block.AnrufbeantworterBlock;
import de.calsator.behelf.block.BriefkastenBlock;
import de.calsator.behelf.block.CodeZettelBlock;
import de.calsator.behelf.block.ComputerBlock;
import de.calsator.behelf.block.FunkgeraetBlock;
import de.calsator.behelf.block.GeheimregalBlock;
import de.calsator.behelf.block.LageplanBlock;
import de.calsator.behelf.block.NagelbrettBlock;
import de.calsator.behelf.block.NotleuchteBlock;
import de.calsator.behelf.block.NotstromBlock;
import de.calsator.behelf.block.PfanneBlock;
import de.calsator.behelf.block.PfanneBlockEntity;
import de.calsator.behelf.block.RegalLiegendBlock;
import de.calsator.behelf.block.RestBlock;
import de.calsator.behelf.block.RestStufenBlock;
import de.calsator.behelf.block.SpieluhrBlock;
import de.calsator.behelf.block.WackelregalBlock;
import de.calsator.behelf.block.WandkalenderBlock;
import de.calsator.behelf.block.WareBlock;
import de.calsator.behelf.block.ZaunLueckeBlock;
import de.calsator.behelf.compat.AutoReset;
import de.calsator.behelf.compat.PhysikCompat;
import de.calsator.behelf.entity.KoederEntity;
import de.calsator.behelf.entity.NebelEntity;
import de.calsator.behelf.item.FeuerloescherItem;
import de.calsator.behelf.item.KoederItem;
import de.calsator.behelf.item.SchildItem;
import de.calsator.behelf.item.TaschenlampeItem;
import de.calsator.behelf.item.WaffeItem;
import de.calsator.behelf.server.Alarm;
import de.calsator.behelf.server.Befehle;
import de.calsator.behelf.server.Blutung;
import de.calsator.behelf.server.Draht;
import de.calsator.behelf.server.Flasche;
import de.calsator.behelf.server.Kurbel;
import de.calsator.behelf.server.LootZugabe;
import de.calsator.behelf.server.Marken;
import de.calsator.behelf.server.Pfanne;
import de.calsator.behelf.server.Reparatur;
import de.calsator.behelf.server.ReparaturRezept;
import de.calsator.behelf.server.Schilde;
import de.calsator.behelf.server.Tooltips;
import de.calsator.behelf.server.Ventile;
import de.calsator.behelf.server.Wackeln;
import de.calsator.behelf.server.Zerlegen;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.common.Mod;
import de.calsator.neofab.fml.config.ModConfig;
import de.calsator.neofab.neoforge.registries.DeferredBlock;
import de.calsator.neofab.neoforge.registries.DeferredHolder;
import de.calsator.neofab.neoforge.registries.DeferredItem;
import de.calsator.neofab.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * The loader builds this class for the id in the annotation and passes the event bus and mod
 * container that the two-argument constructor below expects.
 */
@Mod(B7Behelf.ID)
public final class B7Behelf {
    /**
     * This is a compile-time constant, so the registers, tags, sounds and entity keys created
     * during static initialization can already use it. The creative tab's translation key spells
     * the namespace out literally, so changing this id does not change that key.
     */
    public static final String ID = "b7_behelf";
    /**
     * Used only for the compat warnings and the load summary at the end of the constructor.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /** b7-core da? */
    public static final boolean CORE = de.calsator.neofab.fml.ModList.get().isLoaded("b7_core");

    /** b7-world da? */
    public static final boolean SETTLEMENTS = de.calsator.neofab.fml.ModList.get().isLoaded("b7_settlements");

    // --- Register-Töpfe ---
    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    /**
     * Every register has to be declared above the first field or static block that adds to it.
     * Static initialization runs in textual order, so a register declared further down would still
     * be null when that earlier code touched it.
     */
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    static final DeferredRegister<net.minecraft.world.entity.EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, ID);
    /**
     * These hold only the tab built further down. Its contents come from the displayItems lambda,
     * which runs after registration, not from the order the entries were registered in.
     */
    static final DeferredRegister<net.minecraft.world.item.CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);
    /**
     * This holds the block entity type for the pan. Its supplier resolves the pan block lazily.
     */
    static final DeferredRegister<net.minecraft.world.level.block.entity.BlockEntityType<?>> BES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    /**
     * These hold the three item data components below. Each one is persisted with a codec and
     * synchronised to clients with a stream codec.
     */
    static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, ID);
    /**
     * This registers the serializer object that ReparaturRezept already provides and does not
     * construct a new one.
     */
    static final DeferredRegister<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPES =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, ID);
    /**
     * Every sound below is registered under the same path it uses as its event location.
     */
    static final DeferredRegister<net.minecraft.sounds.SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, ID);
    /**
     * This register holds the codec that reads a global loot modifier from data, not a modifier
     * instance.
     */
    static final DeferredRegister<com.mojang.serialization.MapCodec<? extends de.calsator.neofab.neoforge.common.loot.IGlobalLootModifier>> LOOT =
            DeferredRegister.create(
                    de.calsator.neofab.neoforge.registries.NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, ID);

    // --- Datenkomponenten ---
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Zustand>> ZUSTAND = COMPONENTS
            .registerComponentType("zustand", b -> b.persistent(Zustand.CODEC).networkSynchronized(Zustand.STREAM));
    /** Füllung 0..100. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> FUELLUNG = COMPONENTS
            .registerComponentType("fuellung", b -> b.persistent(Codec.intRange(0, 100))
                    .networkSynchronized(ByteBufCodecs.VAR_INT));
    /**
     * This is stored and synced as an arbitrary string with no range check. By contrast,
     * FUELLUNG's disk codec rejects values outside 0..100 when it decodes, but its network codec
     * is a plain variable-length int.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> HERKUNFT = COMPONENTS
            .registerComponentType("herkunft", b -> b.persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8));

    // --- Waffen & Schilde, nach Werte-Listen ---
    public static final Map<String, DeferredItem<? extends Item>> WAFFEN = new LinkedHashMap<>();
    /**
     * Both maps are insertion-ordered, so iterating them gives the order in which Werte's lists
     * were walked. The creative tab relies on that order.
     */
    public static final Map<String, DeferredItem<SchildItem>> SCHILDE = new LinkedHashMap<>();

    /**
     * Looks up the holder by its Werte id and resolves it to the registered item. An id that was
     * never put into WAFFEN makes get return null, and the call then fails with a
     * NullPointerException. Resolving the holder needs the item registry to be filled, so call
     * this only after registration.
     */
    public static Item waffe(final String id) {
        return WAFFEN.get(id).get();
    }

    /**
     * Works like waffe, but reads the shield map. An unknown id likewise ends in a
     * NullPointerException.
     */
    public static Item schild(final String id) {
        return SCHILDE.get(id).get();
    }

    static {
        // Each weapon entry from Werte becomes one registered item, named by its id.
        for (final Werte.Waffe w : Werte.WAFFEN.values()) {
            // The id picks the item class. "feuerloescher" gives a FeuerloescherItem,
            // "taschenlampe" gives a TaschenlampeItem, and every other id gives a plain WaffeItem.
            // All three branches build their properties with WaffeItem.properties, so durability
            // and the like are set the same way for every weapon.
            final DeferredItem<? extends Item> item = w.id().equals("feuerloescher")
                    ? ITEMS.registerItem(w.id(), p -> new FeuerloescherItem(p,
                            w), p -> WaffeItem.properties(p, w))
                    : w.id().equals("taschenlampe") ? ITEMS.registerItem(w.id(), p -> new TaschenlampeItem(p, w),
                            p -> WaffeItem.properties(p, w))
                    : ITEMS.registerItem(w.id(), p -> new WaffeItem(p, w), p -> WaffeItem.properties(p, w));
            // The map is keyed by the same id that serves as the registry name. A repeated id in
            // Werte would replace the earlier map entry.
            WAFFEN.put(w.id(), item);
        }
        // Each shield entry becomes a SchildItem whose properties come from SchildItem.properties
        // for that entry.
        for (final Werte.Schild s : Werte.SCHILDE.values()) {
            // The map key and the registry name are both s.id(), so schild(id) and the registry
            // agree.
            SCHILDE.put(s.id(), ITEMS.registerItem(s.id(), p -> new SchildItem(p, s), p -> SchildItem.properties(p, s)));
        }
    }

    /**
     * Glass shards stack to 32. Nails and screws below stack to 64.
     */
    public static final DeferredItem<net.minecraft.world.item.Item> GLASSCHERBE =
            ITEMS.registerSimpleItem("glasscherbe", p -> p.stacksTo(32));
    public static final DeferredItem<net.minecraft.world.item.Item> NAEGEL =
            ITEMS.registerSimpleItem("naegel", p -> p.stacksTo(64));
    public static final DeferredItem<net.minecraft.world.item.Item> SCHRAUBEN =
            ITEMS.registerSimpleItem("schrauben", p -> p.stacksTo(64));

    // --- Köder ---
    public static final DeferredItem<KoederItem> WECKER = ITEMS.registerItem(
            "wecker", p -> new KoederItem(p, KoederItem.Art.WECKER), p -> p.stacksTo(1).durability(6));
    /**
     * Both lure items stack to one and carry durability. The alarm clock gets a maximum damage of
     * 6 and the radio 4, and both create a KoederItem that differs only in its Art value.
     */
    public static final DeferredItem<KoederItem> KOFFERRADIO = ITEMS.registerItem(
            "kofferradio", p -> new KoederItem(p, KoederItem.Art.RADIO), p -> p.stacksTo(1).durability(4));

    // --- Deko-/Utility-Blöcke ---
    public static final DeferredBlock<NagelbrettBlock> NAGELBRETT = BLOCKS.registerBlock("nagelbrett",
            NagelbrettBlock::new, p -> p.mapColor(MapColor.WOOD).strength(0.8f).sound(SoundType.WOOD)
                    .noOcclusion().pushReaction(PushReaction.POPPED)
                    .isViewBlocking((s, l, pos, sp) -> false).isSuffocating((s, l, pos) -> false)
                    .isRedstoneConductor((s, l, pos) -> false));
    /**
     * The block item takes the block's registered name. It has to come after NAGELBRETT because it
     * reads that field during static initialization. The board does not occlude, is popped by
     * pistons, never blocks view or suffocates, and does not conduct redstone.
     */
    public static final DeferredItem<BlockItem> NAGELBRETT_ITEM = ITEMS.registerSimpleBlockItem(NAGELBRETT);

    /**
     * The secret shelf cannot be moved by pistons and can be ignited by lava.
     */
    public static final DeferredBlock<GeheimregalBlock> GEHEIMREGAL = BLOCKS.registerBlock("geheimregal",
            GeheimregalBlock::new, p -> p.mapColor(MapColor.WOOD).strength(1.5f).sound(SoundType.WOOD)
                    .ignitedByLava().pushReaction(PushReaction.IMMOVEABLE));
    public static final DeferredItem<BlockItem> GEHEIMREGAL_ITEM = ITEMS.registerSimpleBlockItem(GEHEIMREGAL);

    /**
     * The alarm is not a redstone conductor, and pistons pop it. Its light level is worked out per
     * block state from its STAND property.
     */
    public static final DeferredBlock<AlarmanlageBlock> ALARMANLAGE = BLOCKS.registerBlock("alarmanlage",
            AlarmanlageBlock::new, p -> p.mapColor(MapColor.TERRACOTTA_WHITE).strength(1.0f)
                    .sound(SoundType.STONE).noOcclusion().pushReaction(PushReaction.POPPED)
                    .isRedstoneConductor((s, l, pos) -> false)
                    // Licht je Stand: Vorwarnung schwach, Alarm etwas heller.
                    .lightLevel(s -> switch (s.getValue(AlarmanlageBlock.STAND)) {
                        case VORWARNUNG -> 2;
                        case ALARM -> 4;
                        // Every other STAND value gives light level 0.
                        default -> 0;
                    }));
    /**
     * This is the plain block item for the alarm, with default stacking.
     */
    public static final DeferredItem<BlockItem> ALARMANLAGE_ITEM = ITEMS.registerSimpleBlockItem(ALARMANLAGE);

    /**
     * The emergency light gives light level 11 while LIT is true and 0 otherwise. It has no
     * collision, so entities pass through it.
     */
    public static final DeferredBlock<NotleuchteBlock> NOTLEUCHTE = BLOCKS.registerBlock("notleuchte",
            NotleuchteBlock::new, p -> p.mapColor(MapColor.TERRACOTTA_WHITE).strength(0.6f)
                    .sound(SoundType.GLASS).noOcclusion().noCollision().pushReaction(PushReaction.POPPED)
                    .lightLevel(s -> s.getValue(NotleuchteBlock.LIT) ? 11 : 0));
    public static final DeferredItem<BlockItem> NOTLEUCHTE_ITEM = ITEMS.registerSimpleBlockItem(NOTLEUCHTE);

    /**
     * The registry name is "notstromkasten", which differs from the field name. The block item
     * takes that same name, so resources must use "notstromkasten".
     */
    public static final DeferredBlock<NotstromBlock> NOTSTROM = BLOCKS.registerBlock("notstromkasten",
            NotstromBlock::new, p -> p.mapColor(MapColor.METAL).strength(2.0f).sound(SoundType.METAL)
                    .noOcclusion().pushReaction(PushReaction.IMMOVEABLE).isRedstoneConductor((s, l, pos) -> false));
    public static final DeferredItem<BlockItem> NOTSTROM_ITEM = ITEMS.registerSimpleBlockItem(NOTSTROM);

    /**
     * The code note has almost no hardness (0.1) and no collision. It sounds like wool when placed
     * or broken.
     */
    public static final DeferredBlock<CodeZettelBlock> CODE_ZETTEL = BLOCKS.registerBlock("code_zettel",
            CodeZettelBlock::new, p -> p.mapColor(MapColor.TERRACOTTA_WHITE).strength(0.1f)
                    .sound(SoundType.WOOL).noOcclusion().noCollision().pushReaction(PushReaction.POPPED));
    public static final DeferredItem<BlockItem> CODE_ZETTEL_ITEM = ITEMS.registerSimpleBlockItem(CODE_ZETTEL);

    public static final DeferredBlock<SpieluhrBlock> SPIELUHR = BLOCKS.registerBlock("spieluhr",
            SpieluhrBlock::new, p -> p.mapColor(MapColor.COLOR_BROWN).strength(0.5f)
                    .sound(SoundType.WOOD).noOcclusion().pushReaction(PushReaction.POPPED));
    /**
     * The music box item stacks to 4 instead of the default.
     */
    public static final DeferredItem<BlockItem> SPIELUHR_ITEM = ITEMS.registerSimpleBlockItem(SPIELUHR,
            p -> p.stacksTo(4));

    /**
     * The answering machine uses stone sounds. Its item, like the music box's, is capped at 4 per
     * stack.
     */
    public static final DeferredBlock<AnrufbeantworterBlock> ANRUFBEANTWORTER = BLOCKS.registerBlock(
            "anrufbeantworter", AnrufbeantworterBlock::new, p -> p.mapColor(MapColor.COLOR_GRAY)
                    .strength(0.5f).sound(SoundType.STONE).noOcclusion().pushReaction(PushReaction.POPPED));
    public static final DeferredItem<BlockItem> ANRUFBEANTWORTER_ITEM = ITEMS.registerSimpleBlockItem(
            ANRUFBEANTWORTER, p -> p.stacksTo(4));

    /**
     * The site plan has no collision and is popped by pistons, like the other flat wall pieces.
     */
    public static final DeferredBlock<LageplanBlock> LAGEPLAN = BLOCKS.registerBlock("lageplan",
            LageplanBlock::new, p -> p.mapColor(MapColor.TERRACOTTA_WHITE).strength(0.5f)
                    .sound(SoundType.WOOD).noOcclusion().noCollision().pushReaction(PushReaction.POPPED));
    public static final DeferredItem<BlockItem> LAGEPLAN_ITEM = ITEMS.registerSimpleBlockItem(LAGEPLAN);

    // --- Funk & Computer: leuchten, solange sie Strom haben ---
    public static final DeferredBlock<FunkgeraetBlock> FUNKGERAET = BLOCKS.registerBlock("funkgeraet",
            FunkgeraetBlock::new, p -> p.mapColor(MapColor.COLOR_GRAY).strength(0.8f).sound(SoundType.METAL)
                    .noOcclusion().pushReaction(PushReaction.POPPED)
                    .lightLevel(s -> s.getValue(FunkgeraetBlock.STROM) ? 3 : 0));
    /**
     * The radio glows at level 3 only while its STROM property is true. The computer below uses
     * its own STROM property and glows at level 4.
     */
    public static final DeferredItem<BlockItem> FUNKGERAET_ITEM = ITEMS.registerSimpleBlockItem(FUNKGERAET,
            p -> p.stacksTo(4));

    /**
     * The computer only gives light while its own STROM state is true. Nothing here links it to
     * the radio or the power box.
     */
    public static final DeferredBlock<ComputerBlock> COMPUTER = BLOCKS.registerBlock("computer",
            ComputerBlock::new, p -> p.mapColor(MapColor.TERRACOTTA_WHITE).strength(0.8f).sound(SoundType.METAL)
                    .noOcclusion().pushReaction(PushReaction.POPPED)
                    .lightLevel(s -> s.getValue(ComputerBlock.STROM) ? 4 : 0));
    public static final DeferredItem<BlockItem> COMPUTER_ITEM = ITEMS.registerSimpleBlockItem(COMPUTER,
            p -> p.stacksTo(4));

    /**
     * The wall calendar is very weak (0.3) and has no collision, so it works as a thin wall
     * decoration.
     */
    public static final DeferredBlock<WandkalenderBlock> WANDKALENDER = BLOCKS.registerBlock("wandkalender",
            WandkalenderBlock::new, p -> p.mapColor(MapColor.TERRACOTTA_WHITE).strength(0.3f)
                    .sound(SoundType.WOOL).noOcclusion().noCollision().pushReaction(PushReaction.POPPED));
    public static final DeferredItem<BlockItem> WANDKALENDER_ITEM = ITEMS.registerSimpleBlockItem(WANDKALENDER);

    /**
     * The mailbox has no collision, and its item stacks to 16.
     */
    public static final DeferredBlock<BriefkastenBlock> BRIEFKASTEN = BLOCKS.registerBlock("briefkasten",
            BriefkastenBlock::new, p -> p.mapColor(MapColor.COLOR_GRAY).strength(1.0f).sound(SoundType.METAL)
                    .noOcclusion().noCollision().pushReaction(PushReaction.POPPED));
    public static final DeferredItem<BlockItem> BRIEFKASTEN_ITEM = ITEMS.registerSimpleBlockItem(BRIEFKASTEN,
            p -> p.stacksTo(16));

    /**
     * The shut-off valve uses copper sounds and has no collision. Its item stacks to 16.
     */
    public static final DeferredBlock<AbsperrventilBlock> ABSPERRVENTIL = BLOCKS.registerBlock("absperrventil",
            AbsperrventilBlock::new, p -> p.mapColor(MapColor.COLOR_ORANGE).strength(1.5f).sound(SoundType.COPPER)
                    .noOcclusion().noCollision().pushReaction(PushReaction.POPPED));
    public static final DeferredItem<BlockItem> ABSPERRVENTIL_ITEM = ITEMS.registerSimpleBlockItem(ABSPERRVENTIL,
            p -> p.stacksTo(16));

    /**
     * The wobbly shelf cannot be moved by pistons and does not conduct redstone. Its item stacks
     * to 16.
     */
    public static final DeferredBlock<WackelregalBlock> WACKELREGAL = BLOCKS.registerBlock("wackelregal",
            WackelregalBlock::new, p -> p.mapColor(MapColor.METAL).strength(2.0f).sound(SoundType.METAL)
                    .noOcclusion().pushReaction(PushReaction.IMMOVEABLE).isRedstoneConductor((s, l, pos) -> false));
    public static final DeferredItem<BlockItem> WACKELREGAL_ITEM = ITEMS.registerSimpleBlockItem(WACKELREGAL,
            p -> p.stacksTo(16));

    /**
     * Only the block is registered here, and the creative tab lists nothing for it. Unlike the
     * upright shelf, pistons pop it.
     */
    public static final DeferredBlock<RegalLiegendBlock> REGAL_LIEGEND = BLOCKS.registerBlock("regal_liegend",
            RegalLiegendBlock::new, p -> p.mapColor(MapColor.METAL).strength(1.5f).sound(SoundType.METAL)
                    .noOcclusion().pushReaction(PushReaction.POPPED).isRedstoneConductor((s, l, p2) -> false));

    // --- Werkzeuge ---
    public static final DeferredItem<net.minecraft.world.item.Item> SEITENSCHNEIDER =
            ITEMS.registerSimpleItem("seitenschneider", p -> p.stacksTo(1).durability(64));
    /**
     * The hand crank is a single item with a maximum damage of 16. The side cutter above has 64.
     */
    public static final DeferredItem<net.minecraft.world.item.Item> HANDKURBEL =
            ITEMS.registerSimpleItem("handkurbel", p -> p.stacksTo(1).durability(16));

    /** Item-Tag: Kabelschneider. */
    public static final net.minecraft.tags.TagKey<net.minecraft.world.item.Item> KABELSCHNEIDER =
            net.minecraft.tags.TagKey.create(Registries.ITEM, id("kabelschneider"));
    /** Block-Tag: Stacheldraht. */
    public static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> STACHELDRAHT =
            net.minecraft.tags.TagKey.create(Registries.BLOCK, id("stacheldraht"));

    // --- Sounds ---
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_ALARM_PIEP =
            SOUNDS.register("alarm_piep",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("alarm_piep")));
    /**
     * Unlike the other sounds, the siren uses a fixed range of 48 blocks, so its audible distance
     * does not grow or shrink with the volume it is played at. The variable-range events scale
     * their range with that volume.
     */
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_ALARM_SIRENE =
            SOUNDS.register("alarm_sirene", () -> net.minecraft.sounds.SoundEvent.createFixedRangeEvent(
                    id("alarm_sirene"), 48f));
    /**
     * Each of these events uses the same path for its registry name and its sound location. Every
     * entry therefore needs a matching key in this namespace's sound definitions, or it plays
     * nothing.
     */
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_ALARM_AKKU =
            SOUNDS.register("alarm_akku",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("alarm_akku")));
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_ALARM_AUS =
            SOUNDS.register("alarm_aus",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("alarm_aus")));
    // Spieluhr: drei Melodien.
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_SPIELUHR_1 =
            SOUNDS.register("spieluhr_1",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("spieluhr_1")));
    /**
     * The three music box tunes are separate events numbered 1 to 3. The winding and compartment
     * sounds follow them.
     */
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_SPIELUHR_2 =
            SOUNDS.register("spieluhr_2",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("spieluhr_2")));
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_SPIELUHR_3 =
            SOUNDS.register("spieluhr_3",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("spieluhr_3")));
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_SPIELUHR_AUFZIEHEN =
            SOUNDS.register("spieluhr_aufziehen",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("spieluhr_aufziehen")));
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_SPIELUHR_FACH =
            SOUNDS.register("spieluhr_fach",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("spieluhr_fach")));
    /**
     * The answering-machine sounds are split into button, beep and voice, so each can be played on
     * its own.
     */
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_AB_TASTE =
            SOUNDS.register("ab_taste",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("ab_taste")));
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_AB_PIEP =
            SOUNDS.register("ab_piep",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("ab_piep")));
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_AB_STIMME =
            SOUNDS.register("ab_stimme",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("ab_stimme")));
    /**
     * The radio has a noise event and a voice event, registered in the same way as the other
     * variable-range sounds.
     */
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_FUNK_RAUSCHEN =
            SOUNDS.register("funk_rauschen",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("funk_rauschen")));
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_FUNK_STIMME =
            SOUNDS.register("funk_stimme",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("funk_stimme")));
    /**
     * These are the start-up and typing sounds for the computer block.
     */
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_PC_START =
            SOUNDS.register("pc_start",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("pc_start")));
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_PC_TASTEN =
            SOUNDS.register("pc_tasten",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("pc_tasten")));
    /**
     * These are the creak, crash and emptying sounds, presumably for the shelves. Only their names
     * tie them to those blocks here.
     */
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_REGAL_KNARZEN =
            SOUNDS.register("regal_knarzen",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("regal_knarzen")));
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_REGAL_KRACH =
            SOUNDS.register("regal_krach",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("regal_krach")));
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_REGAL_AUSRAEUMEN =
            SOUNDS.register("regal_ausraeumen",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("regal_ausraeumen")));
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_BRIEFKASTEN =
            SOUNDS.register("briefkasten",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("briefkasten")));
    /**
     * This crank sound sits next to the valve's turning and water sounds below. All of them use
     * variable range.
     */
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_KURBEL =
            SOUNDS.register("kurbel",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("kurbel")));
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_VENTIL_DREHEN =
            SOUNDS.register("ventil_drehen",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("ventil_drehen")));
    public static final DeferredHolder<net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> SND_VENTIL_WASSER =
            SOUNDS.register("ventil_wasser",
                    () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(id("ventil_wasser")));

    // --- Zaunlücken, je Holzart ---
    public static final Map<String, DeferredBlock<ZaunLueckeBlock>> ZAUNLUECKEN = new LinkedHashMap<>();

    static {
        // One fence-gap block is registered for each wood type listed in Werte.HOLZARTEN, under
        // the name "zaunluecke_" plus that type. No block item is registered for them.
        for (final String art : Werte.HOLZARTEN) {
            // Only "crimson" and "warped" count as nether wood. For those the sound becomes
            // NETHER_WOOD, and every other type keeps the normal WOOD sound.
            final boolean nether = art.equals("crimson") || art.equals("warped");
            // Every wood type gets the same properties apart from the sound, so even the nether
            // types can be ignited by lava. With noLootTable, breaking a gap drops nothing from a
            // loot table.
            ZAUNLUECKEN.put(art, BLOCKS.registerBlock("zaunluecke_" + art,
                    p -> new ZaunLueckeBlock(p, art), p -> p.mapColor(MapColor.WOOD).strength(1.0f)
                            .sound(nether ? SoundType.NETHER_WOOD : SoundType.WOOD)
                            .noOcclusion().ignitedByLava().pushReaction(PushReaction.POPPED)
                            .isViewBlocking((s, l, pos, sp) -> false).isSuffocating((s, l, pos) -> false)
                            .noLootTable()));
        }
    }

    // --- Ersatzblöcke aus RestStufenBlock.lesen() ---
    public static final Map<String, DeferredBlock<RestStufenBlock>> RESTE = new LinkedHashMap<>();

    static {
        // One block is registered for each data record that RestStufenBlock.lesen returns. Its id
        // serves as both the map key and the registry name, and a repeated id would replace the
        // earlier map entry.
        for (final RestStufenBlock.Daten daten : RestStufenBlock.lesen()) {
            // The klang string picks the sound. Any unknown or misspelled value falls back to
            // WOOD, and that fallback also decides the map colour and lava ignition below.
            final SoundType ton = switch (daten.klang()) {
                case "metall" -> SoundType.METAL;
                case "stoff" -> SoundType.WOOL;
                case "glas" -> SoundType.GLASS;
                case "stein" -> SoundType.STONE;
                default -> SoundType.WOOD;
            };
            RESTE.put(daten.id(), BLOCKS.registerBlock(daten.id(),
                    p -> new RestStufenBlock(p, daten),
                    p -> {
                        // The map colour follows the sound. METAL gives METAL, WOOL gives WOOL,
                        // and everything else gives WOOD. For example, "glas" gets the glass sound
                        // but wooden map colour, and "stein" gets stone sound with wooden colour.
                        var props = p.mapColor(ton == SoundType.METAL ? MapColor.METAL
                                : ton == SoundType.WOOL ? MapColor.WOOL : MapColor.WOOD)
                                .strength(daten.staerke()).sound(ton).noOcclusion()
                                .pushReaction(PushReaction.POPPED).noLootTable()
                                .isViewBlocking((s, l, pos, sp) -> false).isSuffocating((s, l, pos) -> false)
                                .isRedstoneConductor((s, l, pos) -> false);
                        // Records not marked fest get no collision, so entities walk through them.
                        // Solid ones keep normal collision.
                        if (!daten.fest()) props = props.noCollision();
                        // Only wood and wool sounds make the block ignitable by lava. For example,
                        // "stoff" maps to WOOL and burns, "metall" does not, and an unknown klang
                        // counts as WOOD and burns.
                        if (ton == SoundType.WOOD || ton == SoundType.WOOL) props = props.ignitedByLava();
                        // The returned properties carry the optional changes on top of the shared
                        // base.
                        return props;
                    }));
        }
    }

    /**
     * This single remains block has no map colour, no collision and no loot table, and other
     * placements can replace it. Pistons and other behaviour keep their default values because
     * nothing is set here.
     */
    public static final DeferredBlock<RestBlock> REST = BLOCKS.registerBlock("rest",
            RestBlock::new, p -> p.mapColor(MapColor.NONE).noOcclusion().noCollision()
                    .noLootTable().replaceable());

    // --- Waren ---
    public static final Map<String, DeferredBlock<WareBlock>> WARE = new LinkedHashMap<>();

    static {
        // Each of the three ware kinds is registered under its own name as a WareBlock that
        // receives that same name.
        for (final String art : new String[] { "klebebandrolle", "nagelkiste", "schraubendose" }) {
            // Only the tape roll sounds like wool, and the nail box and screw tin sound like
            // metal. All three share the same low hardness of 0.3.
            WARE.put(art, BLOCKS.registerBlock(art, p -> new WareBlock(p, art),
                    p -> p.mapColor(MapColor.METAL).strength(0.3f)
                            .sound(art.equals("klebebandrolle") ? SoundType.WOOL : SoundType.METAL)
                            .noOcclusion().pushReaction(PushReaction.POPPED)
                            .isViewBlocking((s, l, pos, sp) -> false).isSuffocating((s, l, pos) -> false)));
            // The block item is registered but not stored in a field. The tab reaches it by
            // accepting the block, which resolves to this item.
            ITEMS.registerSimpleBlockItem(WARE.get(art));
        }
        // The map key is "taschenlampe", but the registry name is "taschenlampe_liegend", and no
        // block item is registered for it. Code that reads WARE must use the key, while resources
        // must use the registry name.
        WARE.put("taschenlampe", BLOCKS.registerBlock("taschenlampe_liegend",
                p -> new WareBlock(p, "taschenlampe"),
                p -> p.mapColor(MapColor.METAL).strength(0.2f).sound(SoundType.LANTERN)
                        .noOcclusion().pushReaction(PushReaction.POPPED)
                        .isViewBlocking((s, l, pos, sp) -> false).isSuffocating((s, l, pos) -> false)));
    }

    // --- Pfanne als Block mit Block-Entity ---
    public static final DeferredBlock<PfanneBlock> PFANNE = BLOCKS.registerBlock("pfanne",
            PfanneBlock::new, p -> p.mapColor(MapColor.METAL).strength(0.6f).sound(SoundType.LANTERN)
                    .noOcclusion().noLootTable().pushReaction(PushReaction.POPPED)
                    .isViewBlocking((s, l, pos, sp) -> false).isSuffocating((s, l, pos) -> false)
                    .isRedstoneConductor((s, l, pos) -> false));
    /**
     * The supplier calls PFANNE.get() only when block entity types are registered, and that
     * happens after the block registry is filled. The pan block is the only block this type
     * accepts.
     */
    public static final DeferredHolder<net.minecraft.world.level.block.entity.BlockEntityType<?>,
            net.minecraft.world.level.block.entity.BlockEntityType<PfanneBlockEntity>> PFANNE_BE =
            BES.register("pfanne", () -> new net.minecraft.world.level.block.entity.BlockEntityType<>(
                    PfanneBlockEntity::new, java.util.Set.of(PFANNE.get())));

    // --- Entities ---
    public static final DeferredHolder<net.minecraft.world.entity.EntityType<?>,
            net.minecraft.world.entity.EntityType<KoederEntity>> KOEDER = ENTITIES.register("koeder",
            () -> net.minecraft.world.entity.EntityType.Builder.<KoederEntity>of(KoederEntity::new,
                    net.minecraft.world.entity.MobCategory.MISC).sized(0.35f, 0.25f).clientTrackingRange(8)
                    .updateInterval(2).build(net.minecraft.resources.ResourceKey.create(
                            Registries.ENTITY_TYPE, id("koeder"))));

    // --- Löschnebel ---
    public static final DeferredHolder<net.minecraft.world.entity.EntityType<?>,
            net.minecraft.world.entity.EntityType<NebelEntity>> NEBEL =
            ENTITIES.register("loeschnebel", () -> net.minecraft.world.entity.EntityType.Builder
                    .<NebelEntity>of(NebelEntity::new, net.minecraft.world.entity.MobCategory.MISC)
                    .sized(2.5f, 2.0f).clientTrackingRange(6).updateInterval(10).noLootTable()
                    .build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE, id("loeschnebel"))));

    // --- Reparatur-Rezept ---
    public static final DeferredHolder<net.minecraft.world.item.crafting.RecipeSerializer<?>,
            net.minecraft.world.item.crafting.RecipeSerializer<ReparaturRezept>> REPARATUR =
            RECIPES.register("reparatur", () -> ReparaturRezept.SERIALIZER);

    // --- Loot-Zugabe ---
    public static final DeferredHolder<com.mojang.serialization.MapCodec<? extends de.calsator.neofab.neoforge.common.loot.IGlobalLootModifier>,
            com.mojang.serialization.MapCodec<LootZugabe>> ZUGABE =
            LOOT.register("zugabe", () -> LootZugabe.CODEC);

    // --- Kreativtab ---
    public static final DeferredHolder<net.minecraft.world.item.CreativeModeTab,
            net.minecraft.world.item.CreativeModeTab> TAB = TABS.register("behelf", () -> Bruecke
                    .creativeTabBuilder().title(Component.translatable("itemGroup.b7_behelf"))
                    .icon(() -> new ItemStack(WAFFEN.get("tischbein").get()))
                    .displayItems((params, out) -> {
                        // Weapons come first, then shields, each in the insertion order of its
                        // map. The remaining entries are added in the order written below.
                        WAFFEN.values().forEach(i -> out.accept(i.get()));
                        SCHILDE.values().forEach(i -> out.accept(i.get()));
                        // These are the plain material items. The lure items follow them.
                        out.accept(GLASSCHERBE.get());
                        out.accept(NAEGEL.get());
                        out.accept(SCHRAUBEN.get());
                        out.accept(WECKER.get());
                        out.accept(KOFFERRADIO.get());
                        // Block items are added through their item holders. The lying shelf, fence
                        // gaps, remains blocks, the single remains block and the pan have no entry
                        // in this list.
                        out.accept(NAGELBRETT_ITEM.get());
                        out.accept(GEHEIMREGAL_ITEM.get());
                        out.accept(ALARMANLAGE_ITEM.get());
                        // The side cutter and hand crank come between the alarm and the power box,
                        // so the tab does not group tools separately.
                        out.accept(SEITENSCHNEIDER.get());
                        out.accept(HANDKURBEL.get());
                        out.accept(NOTSTROM_ITEM.get());
                        out.accept(NOTLEUCHTE_ITEM.get());
                        out.accept(CODE_ZETTEL_ITEM.get());
                        out.accept(SPIELUHR_ITEM.get());
                        out.accept(ANRUFBEANTWORTER_ITEM.get());
                        out.accept(LAGEPLAN_ITEM.get());
                        out.accept(FUNKGERAET_ITEM.get());
                        out.accept(COMPUTER_ITEM.get());
                        out.accept(WANDKALENDER_ITEM.get());
                        out.accept(BRIEFKASTEN_ITEM.get());
                        out.accept(ABSPERRVENTIL_ITEM.get());
                        // This is the last explicitly named entry. After it come the wares, which
                        // are added by accepting each block.
                        out.accept(WACKELREGAL_ITEM.get());
                        // Die liegende Taschenlampe hat kein eigenes Block-Item.
                        WARE.forEach((art, b) -> { if (!art.equals("taschenlampe")) out.accept(b.get()); });
                    }).build());

    /** Eine ID in unserem Namensraum. */
    public static Identifier id(final String path) {
        // Joins the mod namespace and the given path. For example, id("alarm_piep") gives
        // b7_behelf:alarm_piep. This is static and ID is a constant, so the tags and sounds above
        // can call it during static initialization, even though the method is declared further
        // down.
        return Identifier.fromNamespaceAndPath(ID, path);
    }

    /**
     * Expects all static registration to have run already, which class initialization guarantees
     * before this constructor runs. Attaching the registers is what makes the queued entries reach
     * the game registries.
     */
    public B7Behelf(final IEventBus bus, final ModContainer container) {
        // Each register is attached once. If one of these calls were left out, every entry in it
        // would stay unregistered and its holders could not be resolved.
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        BES.register(bus);
        TABS.register(bus);
        COMPONENTS.register(bus);
        RECIPES.register(bus);
        LOOT.register(bus);
        SOUNDS.register(bus);
        // The config specification is handed to the container under the LOCAL type.
        container.registerConfig(ModConfig.Type.LOCAL, BehelfConfig.SPEC);
        // The network payloads are set up through BehelfNet.register whenever the payload
        // registration event fires on the mod bus.
        bus.addListener(de.calsator.neofab.neoforge.network.event.RegisterPayloadHandlersEvent.class, de.calsator.behelf.net.BehelfNet::register);
        // Only Marken receives the mod bus. The following init calls take no arguments.
        Marken.init(bus);
        Blutung.init();
        Flasche.init();
        Schilde.init();
        Reparatur.init();
        Zerlegen.init();
        Pfanne.init();
        Befehle.init();
        Alarm.init();
        Draht.init();
        Tooltips.init();
        Wackeln.init();
        Ventile.init();
        Kurbel.init();
        // The physics hook only runs when b7_physik is present. A LinkageError here, such as a
        // missing class or method in an older build, is logged and loading continues without that
        // hook.
        if (de.calsator.neofab.fml.ModList.get().isLoaded("b7_physik")) {
            try {
                PhysikCompat.init();
            } catch (final LinkageError e) {
                LOGGER.warn("B7BEHELF b7-physik zu alt (Schnittstelle ab 0.1.0-alpha.4 nötig): {}", e.toString());
            }
        }
        // This check is the same one that set SETTLEMENTS. When the loaded b7_settlements lacks
        // the expected service, AutoReset.init fails with a LinkageError, which is caught and
        // logged, and loading goes on.
        if (de.calsator.neofab.fml.ModList.get().isLoaded("b7_settlements")) {
            try {
                AutoReset.init();
            } catch (final LinkageError e) { // Stand ohne TemporaryBlockStateService
                LOGGER.warn("B7BEHELF b7-world ohne TemporaryBlockStateService – zerlegte Autos kommen nicht zurück: {}",
                        e.toString());
            }
        }
        // Client setup only runs in the client distribution, so a dedicated server never calls
        // BehelfClient.init.
        if (de.calsator.neofab.fml.loading.FMLEnvironment.getDist().isClient()) {
            de.calsator.behelf.client.BehelfClient.init(bus, container);
        }
        // The counts are read from the maps filled during static initialization. For example, if
        // Werte lists ten weapons, the first number is 10. CORE prints as "ja" or "nein".
        LOGGER.info("B7BEHELF geladen: {} Waffen, {} Schilde, {} Zaunlücken, {} Ersatzblöcke, b7_core {}",
                WAFFEN.size(), SCHILDE.size(), ZAUNLUECKEN.size(), RESTE.size(), CORE ? "ja" : "nein");
    }
}
