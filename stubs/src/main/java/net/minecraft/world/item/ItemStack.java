// Stand-in for Minecraft: net.minecraft.world.item.ItemStack (item, count and component changes).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.HashSet;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public final class ItemStack implements ItemInstance, DataComponentGetter {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, null);

    /** Wie CODEC, aber ein leerer Stapel ist eine leere Map (und eine unlesbare wird leer). */
    public static final com.mojang.serialization.Codec<ItemStack> OPTIONAL_CODEC = new com.mojang.serialization.Codec<>() {
        @Override
        public <T> com.mojang.serialization.DataResult<T> encode(ItemStack stack, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
            return stack.isEmpty() ? com.mojang.serialization.DataResult.success(ops.emptyMap()) : CODEC.encode(stack, ops, prefix);
        }

        @Override
        public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<ItemStack, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
            var r = CODEC.decode(ops, input);
            // Any decode failure yields EMPTY here. Minecraft's optional codec maps only an empty
            // map to EMPTY and reports an error for other unreadable input.
            return r.isSuccess() ? r : com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(EMPTY, input));
        }
    };

    /** {"id": "ns:item", "count": n, "components": {"ns:typ": wert}}; nur Komponenten mit Codec werden gespeichert. */
    public static final com.mojang.serialization.Codec<ItemStack> CODEC = new com.mojang.serialization.Codec<>() {
        @Override @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> com.mojang.serialization.DataResult<T> encode(ItemStack stack, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
            if (stack.isEmpty()) return com.mojang.serialization.DataResult.error(() -> "Empty stack");
            Map<T, T> m = new LinkedHashMap<>();
            m.put(ops.createString("id"), ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
            m.put(ops.createString("count"), ops.createInt(stack.getCount()));
            Map<T, T> komp = new LinkedHashMap<>();
            for (var e : stack.patch.entrySet()) {
                var id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
                com.mojang.serialization.Codec c = e.getKey().codec();
                // A removed component, held as null in the patch, is skipped, so removals are not
                // saved. Minecraft writes them as keys with a leading exclamation mark.
                if (id == null || c == null || e.getValue() == null) continue;
                c.encodeStart(ops, e.getValue()).result().ifPresent(v -> komp.put(ops.createString(id.toString()), (T) v));
            }
            if (!komp.isEmpty()) m.put(ops.createString("components"), ops.createMap(komp));
            return ops.mergeToMap(prefix, m);
        }

        @Override @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<ItemStack, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
            return ops.get(input, "id").flatMap(ops::getStringValue).flatMap(name -> {
                Item item = BuiltInRegistries.ITEM.getValue(net.minecraft.resources.Identifier.parse(name));
                if (item == null) return com.mojang.serialization.DataResult.error(() -> "Unknown item " + name);
                // The count is taken without a range check, and unknown or unreadable components
                // are skipped. Minecraft's codec rejects a count outside 1 to 99 and fails on such
                // components.
                int count = ops.get(input, "count").flatMap(ops::getNumberValue).result().map(Number::intValue).orElse(1);
                ItemStack stack = new ItemStack(item, count);
                var komp = ops.get(input, "components").flatMap(ops::getMap).result();
                if (komp.isPresent()) komp.get().entries().forEach(p -> ops.getStringValue(p.getFirst()).result().ifPresent(k -> {
                    DataComponentType t = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(net.minecraft.resources.Identifier.parse(k));
                    if (t != null && t.codec() != null) t.codec().parse(ops, p.getSecond()).result().ifPresent(v -> stack.set(t, v));
                }));
                return com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(stack, input));
            });
        }
    };

    private final Item item;
    private int count;
    /** Abweichungen von den Standardkomponenten des Items; Wert null = entfernt. */
    private final Map<DataComponentType<?>, Object> patch;

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> patch) {
        this.item = item;
        this.count = count;
        this.patch = patch == null ? new LinkedHashMap<>() : patch;
    }

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this(item == null ? null : item.asItem(), count, null); }
    public ItemStack(Holder<Item> item) { this(item.value(), 1); }
    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { if (this != EMPTY) count = n; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public void consume(int n, net.minecraft.world.entity.LivingEntity wer) {
        if (!(wer instanceof net.minecraft.world.entity.player.Player p) || !p.getAbilities().instabuild) shrink(n);
    }
    public int getMaxStackSize() {
        Integer n = get(net.minecraft.core.component.DataComponents.MAX_STACK_SIZE);
        return n != null ? n : getItem().getDefaultMaxStackSize();
    }
    public boolean isStackable() { return getMaxStackSize() > 1; }

    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return getItem().builtInRegistryHolder().is(tag); }
    public boolean is(Holder<Item> h) { return h.value() == getItem(); }

    @Override public Holder<Item> typeHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()); }
    @Override public int count() { return getCount(); }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(patch));
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = copy();
        s.setCount(n);
        return s;
    }

    public ItemStack split(int n) {
        int m = Math.min(n, getCount());
        ItemStack teil = copyWithCount(m);
        shrink(m);
        return teil;
    }

    // ---- Komponenten ----
    @Override @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (patch.containsKey(type)) return (T) patch.get(type);
        // Ein auf 0 geschrumpfter Stapel behaelt seine Komponenten (wie im Spiel); nur EMPTY/ohne Item hat keine.
        return this == EMPTY || item == null ? null : item.components().get(type);
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        T alt = (T) get(type);
        if (Objects.equals(value, item == null ? null : item.components().get(type))) patch.remove(type);
        else patch.put(type, value);
        return alt;
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        T alt = (T) get(type);
        if (item != null && item.components().has(type)) patch.put(type, null); else patch.remove(type);
        return alt;
    }

    public DataComponentMap getComponents() {
        // Builds a new snapshot on each call, and a stack shrunk to zero still shows its patch.
        // Minecraft returns the stack's live map, or an empty map for an empty stack.
        DataComponentMap.Builder b = DataComponentMap.builder();
        if (!isEmpty()) b.addAll(item.components());
        Set<DataComponentType<?>> weg = new HashSet<>();
        patch.forEach((t, v) -> { if (v == null) weg.add(t); });
        DataComponentMap basis = b.build();
        Map<DataComponentType<?>, Object> alle = new LinkedHashMap<>();
        for (DataComponentType<?> t : basis.keySet()) if (!weg.contains(t)) alle.put(t, basis.get(t));
        patch.forEach((t, v) -> { if (v != null) alle.put(t, v); });
        return new DataComponentMap.Einfach(Map.copyOf(alle));
    }

    /** Nur die Abweichungen (fuer Vergleiche). */
    Map<DataComponentType<?>, Object> patch() { return patch; }

    public Component getHoverName() {
        Component name = get(net.minecraft.core.component.DataComponents.CUSTOM_NAME);
        if (name == null) name = get(net.minecraft.core.component.DataComponents.ITEM_NAME);
        return name != null ? name : Component.translatable(getItem().getDescriptionId());
    }

    /** Tooltip-Zeilen wie beim Ueberfahren im Inventar: Name, Zeilen des Items, dann Fabrics ItemTooltipCallback. */
    public java.util.List<Component> getTooltipLines(Item.TooltipContext context, net.minecraft.world.entity.player.Player player,
                                                     TooltipFlag flag) {
        java.util.List<Component> zeilen = new java.util.ArrayList<>();
        zeilen.add(getHoverName());
        // Only the name and the item's own lines come before the callback. Minecraft also lists
        // components such as enchantments, attribute modifiers and durability.
        getItem().appendHoverText(this, context, new net.minecraft.world.item.component.TooltipDisplay(false), zeilen::add, flag);
        net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, flag, zeilen);
        return zeilen;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.patch.equals(b.patch));
    }
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // ---- Komponenten-Sichten ----
    public net.minecraft.core.component.DataComponentPatch getComponentsPatch() {
        return new net.minecraft.core.component.DataComponentPatch(java.util.Collections.unmodifiableMap(patch));
    }

    public net.minecraft.world.item.enchantment.ItemEnchantments getEnchantments() {
        return getOrDefault(net.minecraft.core.component.DataComponents.ENCHANTMENTS, net.minecraft.world.item.enchantment.ItemEnchantments.EMPTY);
    }

    public java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent> getTooltipImage() {
        return isEmpty() ? java.util.Optional.empty() : getItem().getTooltipImage(this);
    }

    // ---- Haltbarkeit ----
    public int getMaxDamage() { return getOrDefault(net.minecraft.core.component.DataComponents.MAX_DAMAGE, 0); }
    public int getDamageValue() { return Math.max(0, Math.min(getOrDefault(net.minecraft.core.component.DataComponents.DAMAGE, 0), getMaxDamage())); }
    public void setDamageValue(int damage) { set(net.minecraft.core.component.DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }
    /**
     * UNBREAKABLE is not consulted here, while in Minecraft that component makes a stack
     * undamageable.
     */
    public boolean isDamageableItem() { return !isEmpty() && getMaxDamage() > 0; }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }
    public boolean isBroken() { return isDamageableItem() && getDamageValue() >= getMaxDamage(); }

    /** Nutzt das Item um amount ab; bricht es, schrumpft der Stapel und onBreak erfaehrt es. */
    public void hurtAndBreak(int amount, net.minecraft.server.level.ServerLevel level, net.minecraft.server.level.ServerPlayer player, java.util.function.Consumer<Item> onBreak) {
        int neu = processDurabilityChange(amount, level, player);
        if (neu != 0) applyDamage(getDamageValue() + neu, player, onBreak);
    }

    private int processDurabilityChange(int amount, net.minecraft.server.level.ServerLevel level, net.minecraft.server.level.ServerPlayer player) {
        if (!isDamageableItem()) return 0;
        if (player != null && player.hasInfiniteMaterials()) return 0;
        // The amount passes unchanged, while Minecraft first lets enchantments such as Unbreaking
        // lower a positive amount.
        return amount;
    }

    private void applyDamage(int damage, net.minecraft.server.level.ServerPlayer player, java.util.function.Consumer<Item> onBreak) {
        setDamageValue(damage);
        if (isBroken()) {
            Item item = getItem();
            shrink(1);
            onBreak.accept(item);
        }
    }

    /** Abnutzung durch ein Lebewesen im Slot. */
    public void hurtAndBreak(int amount, net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.InteractionHand hand) {
        hurtAndBreak(amount, entity, hand == net.minecraft.world.InteractionHand.MAIN_HAND ? net.minecraft.world.entity.EquipmentSlot.MAINHAND : net.minecraft.world.entity.EquipmentSlot.OFFHAND);
    }

    /** Neuer Stapel eines anderen Items mit gleicher Anzahl und gleichen Komponenten-Aenderungen. */
    public ItemStack transmuteCopy(ItemLike other) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(other.asItem(), count, new LinkedHashMap<>(patch));
        return s;
    }

    public void hurtAndBreak(int amount, net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.entity.EquipmentSlot slot) {
        if (entity.level() instanceof net.minecraft.server.level.ServerLevel sl)
            hurtAndBreak(amount, sl, entity instanceof net.minecraft.server.level.ServerPlayer sp ? sp : null, item -> entity.onEquippedItemBroken(item, slot));
    }

    // ---- Benutzen ----
    public int getUseDuration(net.minecraft.world.entity.LivingEntity entity) { return isEmpty() ? 0 : getItem().getUseDuration(this, entity); }
    /**
     * Only the item's own handling runs here. Minecraft also applies USE_REMAINDER and
     * USE_COOLDOWN after a successful release or a finished use.
     */
    public void releaseUsing(net.minecraft.world.level.Level level, net.minecraft.world.entity.LivingEntity entity, int timeLeft) { if (!isEmpty()) getItem().releaseUsing(this, level, entity, timeLeft); }
    public ItemStack finishUsingItem(net.minecraft.world.level.Level level, net.minecraft.world.entity.LivingEntity entity) { return isEmpty() ? this : getItem().finishUsingItem(this, level, entity); }

    public boolean overrideStackedOnOther(net.minecraft.world.inventory.Slot slot, net.minecraft.world.inventory.ClickAction action, net.minecraft.world.entity.player.Player player) {
        return !isEmpty() && getItem().overrideStackedOnOther(this, slot, action, player);
    }

    public boolean overrideOtherStackedOnMe(ItemStack other, net.minecraft.world.inventory.Slot slot, net.minecraft.world.inventory.ClickAction action,
                                            net.minecraft.world.entity.player.Player player, net.minecraft.world.entity.SlotAccess access) {
        return !isEmpty() && getItem().overrideOtherStackedOnMe(this, other, slot, action, player, access);
    }

    /** Die Attribut-Modifikatoren des Stacks fuer einen Platz. */
    public void forEachModifier(net.minecraft.world.entity.EquipmentSlot slot,
                                java.util.function.BiConsumer<Holder<net.minecraft.world.entity.ai.attributes.Attribute>, net.minecraft.world.entity.ai.attributes.AttributeModifier> aktion) {
        // Only the ATTRIBUTE_MODIFIERS component is walked, while Minecraft also passes the
        // modifiers that the stack's enchantments give for the slot.
        var mods = getOrDefault(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, net.minecraft.world.item.component.ItemAttributeModifiers.EMPTY);
        for (var e : mods.modifiers()) if (e.slot().test(slot)) aktion.accept(e.attribute(), e.modifier());
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
