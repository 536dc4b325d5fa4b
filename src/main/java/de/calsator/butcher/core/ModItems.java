/*
 * Registers every item, mostly through rows that GenItems feeds into the Factory, and builds two
 * indexes along the way. BY_ID maps each id to its holder in registration order, and the six tab
 * lists group holders for the creative tabs. reg() is the single path that both registers an item
 * and fills these indexes, so any item registered elsewhere, such as the blood bucket, has to be
 * added by hand in init. Food effects arrive as strings that withEffects parses, and the named
 * static holders capture the few items other code looks up directly.
 */
package de.calsator.butcher.core;

import de.calsator.butcher.B7Config;
import de.calsator.butcher.gen.GenItems;
import de.calsator.butcher.item.CleanerItem;
import de.calsator.butcher.item.FrogBalloonItem;
import de.calsator.butcher.item.HandbookItem;
import de.calsator.butcher.item.MagicWishboneItem;
import de.calsator.butcher.item.PerishableItem;
import de.calsator.butcher.item.SpecialBoneMealItem;
import de.calsator.butcher.item.WearableEyeItem;
import de.calsator.butcher.item.WishboneItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.item.consume_effects.TeleportRandomlyConsumeEffect;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import de.calsator.neofab.neoforge.registries.DeferredItem;

/**
 * Item registry + small helpers.
 */
public final class ModItems {
    private ModItems() {}

    /** registry id -> holder */
    public static final Map<String, DeferredItem<? extends Item>> BY_ID = new LinkedHashMap<>();
    /** {food, items, equipment, blocks, carcasses, heads} tab membership */
    public static final List<DeferredItem<? extends Item>> TAB_FOOD = new ArrayList<>(),
            TAB_ITEMS = new ArrayList<>(), TAB_EQUIPMENT = new ArrayList<>(),
            TAB_BLOCKS = new ArrayList<>(), TAB_CARCASSES = new ArrayList<>(),
            TAB_HEADS = new ArrayList<>();

    public static DeferredItem<Item> SULFURIC_ACID;
    public static DeferredItem<Item> BLOOD_BOTTLE;
    public static DeferredItem<Item> COIN;
    public static DeferredItem<Item> SALT;
    public static DeferredItem<Item> MAGIC_WISHBONE;
    public static DeferredItem<Item> HANDBOOK;
    public static DeferredItem<Item> SAUSAGE_ATTACHMENT;

    /** The b7_butcher item by id, or air if unknown. */
    public static Item get(String id) {
        // Checks the local index first, and only ids missing from it fall back to the global item
        // registry under the b7_butcher namespace. After init, get("salt") returns the registered
        // salt, and an id found in neither place returns air.
        DeferredItem<?> di = BY_ID.get(id);
        if (di != null) return di.get();
        return BuiltInRegistries.ITEM.getOptional(Identifier.fromNamespaceAndPath("b7_butcher", id)).orElse(Items.AIR);
    }

    private static <T extends Item> DeferredItem<T> reg(String id, Function<Item.Properties, T> ctor,
                                                        UnaryOperator<Item.Properties> props,
                                                        List<DeferredItem<? extends Item>> tab) {
        // Putting an id that is already in BY_ID replaces its holder but keeps its original
        // position in the LinkedHashMap. A null tab registers the item without adding it to any
        // tab.
        DeferredItem<T> di = ModRegistries.ITEMS.registerItem(id, ctor, props);
        BY_ID.put(id, di);
        if (tab != null) tab.add(di);
        return di;
    }

    /**
     * Uses wooden-tier drop rules, 110 durability, mining speed 3.0, an attack bonus of 0.5 and
     * enchantability 12; repair items come from the BONE_TOOL_MATERIALS tag.
     */
    public static final ToolMaterial BONE = new ToolMaterial(BlockTags.INCORRECT_FOR_WOODEN_TOOL,
            110, 3.0f, 0.5f, 12, ModTags.BONE_TOOL_MATERIALS);

    static Rarity rarity(String s) {
        // Null and any unmatched string fall back to COMMON. Matching is case-sensitive, so "Rare"
        // also yields COMMON.
        if (s == null) return Rarity.COMMON;
        return switch (s) {
            case "uncommon" -> Rarity.UNCOMMON;
            case "rare" -> Rarity.RARE;
            case "epic" -> Rarity.EPIC;
            default -> Rarity.COMMON;
        };
    }

    /** Food effects as a Consumable: "id,dur,amp,chance" entries joined by ';'. */
    static Consumable.Builder withEffects(Consumable.Builder cb, String effects) {
        // Example: "minecraft:hunger,600,0,0.3;b7_butcher:withers_blessing,200,1,1" adds Hunger
        // for 600 ticks at amplifier 0 with a 0.3 chance, then the blessing for 200 ticks at
        // amplifier 1 with chance 1. An entry with fewer than four fields, a field that is not a
        // number, or an unknown vanilla id throws.
        if (effects == null || effects.isEmpty()) return cb;
        for (String part : effects.split(";")) {
            String[] f = part.split(",");
            Identifier eid = Identifier.parse(f[0]);
            int dur = Integer.parseInt(f[1]);
            int amp = Integer.parseInt(f[2]);
            float chance = Float.parseFloat(f[3]);
            Holder<MobEffect> eff;
            // Any b7_butcher path other than withers_blessing maps to DISGUISED. These holders are
            // null unless ModEffects.init has already run.
            if (eid.getNamespace().equals("b7_butcher")) {
                eff = eid.getPath().equals("withers_blessing")
                        ? ModEffects.WITHERS_BLESSING : ModEffects.DISGUISED;
            } else {
                eff = BuiltInRegistries.MOB_EFFECT.get(eid).orElseThrow();
            }
            cb.onConsume(new ApplyStatusEffectsConsumeEffect(new MobEffectInstance(eff, dur, amp), chance));
        }
        return cb;
    }

    /** Perishable = the stack's item is a PerishableItem; stamping delegates to PerishableItem. */
    public static boolean isPerishable(ItemStack s) { return s.getItem() instanceof PerishableItem; }
    public static void stampFresh(ItemStack s) { PerishableItem.stampFresh(s); }

    static void init() {
        // GenItems calls back into the Factory once per row. The bucket is then read from
        // ModFluids, so it is null here unless ModFluids.init ran earlier.
        GenItems.registerAll(new Factory());
        // Blood bucket is hand-registered by ModFluids (fluid item) — add to the tab map here.
        BY_ID.put("blood_bucket", ModFluids.BLOOD_BUCKET);
        TAB_ITEMS.add(ModFluids.BLOOD_BUCKET);
        // Block items are registered by ModBlocks.
        ModBlocks.registerBlockItems();
    }

    public static <T extends Item> DeferredItem<T> blockItem(String id, Function<Item.Properties, T> ctor,
                                                             UnaryOperator<Item.Properties> props,
                                                             List<DeferredItem<? extends Item>> tab) {
        // The block description prefix is set before the caller's operator runs, so callers start
        // from prefixed properties, and the item then goes through reg like any other.
        return reg(id, ctor, p -> props.apply(p.useBlockDescriptionPrefix()), tab);
    }

    /** Reads the organ-spoil master config (defaults to enabled if config unavailable). */
    public static boolean spoilEnabled() {
        // The catch covers any Exception thrown while reading the value, not only a config that is
        // missing.
        try { return B7Config.ORGANS_SPOIL.get(); } catch (Exception e) { return true; }
    }

    /** The Item row factory: one method per generated item type. */
    private static final class Factory implements GenItems.Factory {
        @Override public void food(String id, int nutrition, float sat, String effects, String rarity, boolean alwaysEdible, boolean teleport, boolean chunkyRecipeKey) {
            var fb = new FoodProperties.Builder().nutrition(nutrition).saturationModifier(sat);
            if (alwaysEdible) fb.alwaysEdible();
            var cb = withEffects(Consumables.defaultFood(), effects);
            // The random teleport is added after the parsed status effects in the consume list.
            if (teleport) cb.onConsume(new TeleportRandomlyConsumeEffect());
            Consumable consumable = cb.build();
            FoodProperties food = fb.build();
            reg(id, Item::new, p -> p.food(food, consumable).rarity(rarity(rarity)), TAB_FOOD);
        }

        @Override public void organ(String id, int nutrition, float sat, String effects, String rotsTo) {
            FoodProperties food = new FoodProperties.Builder().nutrition(nutrition).saturationModifier(sat).build();
            Consumable consumable = withEffects(Consumables.defaultFood(), effects).build();
            // Organs become PerishableItem and carry the id they rot into. Unlike food rows, they
            // get no rarity and are never marked always-edible.
            reg(id, p -> new PerishableItem(p, rotsTo),
                    p -> p.food(food, consumable), TAB_FOOD);
        }

        @Override public void simple(String id, String preset, String rarity, boolean glow) {
            Rarity r = rarity(rarity);
            // "bucket" registers nothing, because ModFluids owns that item. Among the named
            // presets, only acid, book, coin and magic_wishbone keep their holder in a static
            // field.
            switch (preset) {
                case "bucket" -> {} // registered by ModFluids
                case "acid" -> SULFURIC_ACID = reg(id, Item::new,
                        p -> p.stacksTo(16).craftRemainder(Items.GLASS_BOTTLE), TAB_ITEMS);
                case "book" -> HANDBOOK = reg(id, HandbookItem::new, p -> p.stacksTo(1), TAB_ITEMS);
                case "coin" -> COIN = reg(id, Item::new, p -> p.rarity(r), TAB_ITEMS);
                case "skin" -> reg(id, Item::new, p -> p, TAB_ITEMS);
                case "template" -> reg(id, Item::new, p -> p.rarity(r), TAB_ITEMS);
                case "magic_wishbone" -> MAGIC_WISHBONE = reg(id, MagicWishboneItem::new,
                        p -> p.stacksTo(1).rarity(r).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true), TAB_ITEMS);
                case "wearable" -> reg(id, WearableEyeItem::new,
                        p -> p.stacksTo(1).rarity(r).component(DataComponents.EQUIPPABLE,
                                Equippable.builder(EquipmentSlot.HEAD).setSwappable(true).build()), TAB_EQUIPMENT);
                case "balloon" -> reg(id, FrogBalloonItem::new, p -> p.stacksTo(1).rarity(r), TAB_ITEMS);
                case "bonemeal" -> reg(id, SpecialBoneMealItem::new, p -> p.rarity(r), TAB_ITEMS);
                default -> {
                    // Unrecognised presets fall through to here. "wishbone" gets its own class and
                    // every other id becomes a plain item; salt and sausage_attachment are
                    // captured by their id rather than by a preset.
                    if (id.equals("wishbone"))
                        reg(id, WishboneItem::new, p -> p.rarity(r), TAB_ITEMS);
                    else {
                        DeferredItem<Item> di = reg(id, Item::new, p -> p.rarity(r), TAB_ITEMS);
                        if (id.equals("salt")) SALT = di;
                        if (id.equals("sausage_attachment")) SAUSAGE_ATTACHMENT = di;
                    }
                }
            }
        }

        @Override public void drink(String id, String effects) {
            Consumable consumable = withEffects(Consumables.defaultDrink(), effects).build();
            FoodProperties food = new FoodProperties.Builder().nutrition(1).saturationModifier(0.1f).alwaysEdible().build();
            // Nutrition 1 and saturation 0.1 are fixed for every drink. usingConvertsTo hands back
            // a glass bottle after drinking, and craftRemainder does so after crafting. A second
            // drink row would overwrite BLOOD_BOTTLE.
            BLOOD_BOTTLE = reg(id, Item::new,
                    p -> p.food(food, consumable).usingConvertsTo(Items.GLASS_BOTTLE)
                            .craftRemainder(Items.GLASS_BOTTLE).stacksTo(16), TAB_ITEMS);
        }

        @Override public void armor(String id, String material, String slotName, String set) {
            // Unrecognised slot names become boots.
            ArmorType slot = switch (slotName) {
                case "head" -> ArmorType.HELMET;
                case "chest" -> ArmorType.CHESTPLATE;
                case "legs" -> ArmorType.LEGGINGS;
                default -> ArmorType.BOOTS;
            };
            ArmorMaterial mat = ModArmor.forSet(material);
            reg(id, Item::new, p -> {
                Item.Properties q = p.humanoidArmor(mat, slot);
                // Only the dragon_scale_armor material adds fire resistance and RARE rarity.
                return material.equals("dragon_scale_armor") ? q.fireResistant().rarity(Rarity.RARE) : q;
            }, TAB_EQUIPMENT);
        }

        @Override public void tool(String id, String kind, String material) {
            // Unknown materials get netherite stats, but fire is true only for the exact string
            // "netherite", so those items are not fire resistant.
            ToolMaterial mat = switch (material) {
                case "bone" -> BONE;
                case "copper" -> ToolMaterial.COPPER;
                case "gold" -> ToolMaterial.GOLD;
                case "iron" -> ToolMaterial.IRON;
                case "diamond" -> ToolMaterial.DIAMOND;
                default -> ToolMaterial.NETHERITE;
            };
            boolean fire = material.equals("netherite");
            reg(id, Item::new, p -> {
                // The two floats are the attack damage and attack speed values, and an unknown
                // kind becomes a pickaxe.
                Item.Properties q = switch (kind) {
                    case "skinning_knife" -> p.sword(mat, 1.0f, -1.6f);
                    case "cleaver" -> p.axe(mat, 5.0f, -3.0f);
                    case "hacksaw" -> p.axe(mat, 2.0f, -2.6f);
                    default -> p.pickaxe(mat, 4.0f, -3.1f);
                };
                return fire ? q.fireResistant() : q;
            }, TAB_EQUIPMENT);
        }

        @Override public void cleaner(String id, boolean wet, int capacity) {
            // Example: the id "wet_sponge" gives dry "sponge", wetId "wet_sponge" and durability
            // 32. A dry id without "wet_" keeps itself as dry, gets "wet_" prefixed for wetId and
            // stacks to 16. Wet items take durability instead of stacking, which is 8 unless the
            // id contains "sponge".
            boolean spongeMode = id.contains("sponge");
            String dry = id.replace("wet_", "");
            String wetId = wet ? id : "wet_" + id;
            if (wet) reg(id, p -> new CleanerItem(p, true, dry, wetId),
                    p -> p.durability(spongeMode ? 32 : 8), TAB_ITEMS);
            else reg(id, p -> new CleanerItem(p, false, dry, wetId),
                    p -> p.stacksTo(16), TAB_ITEMS);
        }
    }
}
