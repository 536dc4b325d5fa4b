// Stand-in for Minecraft: net.minecraft.world.item.Item (an item type with default components and use hooks).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** Block -> sein Item (von BlockItem gefuellt). */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final DataComponentMap components;
    private final int maxStackSize;
    private final ItemStackTemplate craftingRemainder;
    private final String descriptionId;

    public Item(Properties properties) {
        // Nothing here requires an id. Minecraft's constructor fails without Properties.setId and
        // fixes the description id from it, where getDescriptionId here looks up the registry key
        // on each call.
        this.components = properties.komponenten.build();
        this.maxStackSize = properties.maxStackSize;
        this.craftingRemainder = properties.craftingRemainder == null ? null : new ItemStackTemplate(properties.craftingRemainder);
        this.descriptionId = properties.descriptionId;
    }

    @Override public Item asItem() { return this; }

    public DataComponentMap components() { return components; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public ItemStackTemplate getCraftingRemainder() { return craftingRemainder; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    @SuppressWarnings("unchecked")
    public Holder.Reference<Item> builtInRegistryHolder() {
        return (Holder.Reference<Item>) BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        if (descriptionId != null) return descriptionId;
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    /** Rechtsklick in die Luft. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Ein Gegenstand mit BLOCKS_ATTACKS (Schild) wird erhoben, wie im Spiel.
        if (player.getItemInHand(hand).has(net.minecraft.core.component.DataComponents.BLOCKS_ATTACKS)) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        // Ein tragbarer Gegenstand wird angelegt; was im Platz war, kommt in die Hand.
        var tragbar = player.getItemInHand(hand).get(net.minecraft.core.component.DataComponents.EQUIPPABLE);
        if (tragbar != null && tragbar.swappable()) {
            ItemStack stack = player.getItemInHand(hand), alt = player.getItemBySlot(tragbar.slot());
            // Nothing checks for an identical or curse-bound piece already worn, and one item is
            // taken even in creative mode. Minecraft refuses the first two cases and leaves a
            // creative player's stack whole.
            player.setItemSlot(tragbar.slot(), stack.split(1));
            if (stack.isEmpty()) player.setItemInHand(hand, alt);
            else player.getInventory().add(alt);
            return InteractionResult.SUCCESS;
        }
        // No CONSUMABLE check comes first here, while Minecraft's use starts eating or drinking
        // such a stack before testing EQUIPPABLE and BLOCKS_ATTACKS.
        return InteractionResult.PASS;
    }

    /** Rechtsklick auf einen Block. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Ein Gegenstand, der Angriffe abblockt, bleibt erhoben, bis er losgelassen wird (72000 Takte). */
    public int getUseDuration(ItemStack stack, net.minecraft.world.entity.LivingEntity entity) {
        // Minecraft also returns a CONSUMABLE stack's consume time here, while this stub gives it
        // 0.
        return stack.has(net.minecraft.core.component.DataComponents.BLOCKS_ATTACKS) ? 72000 : 0;
    }
    /**
     * Always NONE here; Minecraft takes the animation from CONSUMABLE and gives BLOCK for a
     * BLOCKS_ATTACKS stack.
     */
    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }
    /** Jeder Takt, waehrend das Item benutzt wird. */
    public void onUseTick(net.minecraft.world.level.Level level, net.minecraft.world.entity.LivingEntity entity, ItemStack stack, int remainingUseDuration) {}
    public boolean releaseUsing(ItemStack stack, Level level, net.minecraft.world.entity.LivingEntity entity, int timeLeft) { return false; }
    /**
     * Returns the stack untouched, while Minecraft lets a CONSUMABLE component apply its effects
     * here.
     */
    public ItemStack finishUsingItem(ItemStack stack, Level level, net.minecraft.world.entity.LivingEntity entity) { return stack; }

    public boolean overrideStackedOnOther(ItemStack stack, net.minecraft.world.inventory.Slot slot, net.minecraft.world.inventory.ClickAction action, Player player) { return false; }
    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, net.minecraft.world.inventory.Slot slot, net.minecraft.world.inventory.ClickAction action,
                                            Player player, net.minecraft.world.entity.SlotAccess access) { return false; }

    public java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent> getTooltipImage(ItemStack stack) { return java.util.Optional.empty(); }

    /** Zusatzzeilen im Tooltip (Standard: keine). */
    public void appendHoverText(ItemStack stack, TooltipContext context, net.minecraft.world.item.component.TooltipDisplay display,
                                java.util.function.Consumer<net.minecraft.network.chat.Component> tooltip, TooltipFlag flag) {}

    /** Jeder Takt, den der Stapel in einem Inventar liegt (Platz null: kein Ausruestungsplatz). */
    public void inventoryTick(ItemStack stack, net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.Entity entity,
                              net.minecraft.world.entity.EquipmentSlot slot) {}

    /** Glanz: verzaubert oder per Komponente erzwungen. */
    /** Nach einem Schlag mit dem Gegenstand (Standard: nichts). */
    public void hurtEnemy(ItemStack stack, net.minecraft.world.entity.LivingEntity target, net.minecraft.world.entity.LivingEntity attacker) {}

    public boolean isFoil(ItemStack stack) {
        Boolean glint = stack.get(net.minecraft.core.component.DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        return glint != null ? glint : !stack.getEnchantments().isEmpty();
    }

    /** Blickstrahl des Spielers bis zur Reichweite (Fluessigkeiten nach Wahl). */
    protected static net.minecraft.world.phys.BlockHitResult getPlayerPOVHitResult(Level level, Player player, net.minecraft.world.level.ClipContext.Fluid fluid) {
        net.minecraft.world.phys.Vec3 start = player.getEyePosition();
        net.minecraft.world.phys.Vec3 end = start.add(player.getLookAngle().scale(player.blockInteractionRange()));
        return level.clip(new net.minecraft.world.level.ClipContext(start, end, net.minecraft.world.level.ClipContext.Block.OUTLINE, fluid, player));
    }

    @Override public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    /** Ids der Grund-Modifikatoren fuer Angriffsschaden und -tempo. */
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");

    public static class Properties {
        private final DataComponentMap.Builder komponenten = DataComponentMap.builder();
        private int maxStackSize = 64;
        private Item craftingRemainder;
        private String descriptionId;
        private ResourceKey<Item> id;
        private boolean fireResistant;
        private Item usingConvertsTo;

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        /**
         * This sets a field, not the MAX_STACK_SIZE component as in Minecraft. So components()
         * never holds a stack size, and ItemStack.getMaxStackSize falls back to this value.
         */
        public Properties stacksTo(int n) { this.maxStackSize = n; return this; }
        public Properties durability(int d) {
            this.maxStackSize = 1;
            komponenten.set(net.minecraft.core.component.DataComponents.MAX_DAMAGE, d);
            komponenten.set(net.minecraft.core.component.DataComponents.DAMAGE, 0);
            return this;
        }
        public Properties craftRemainder(Item item) { this.craftingRemainder = item; return this; }
        public Properties rarity(Rarity r) { return component(net.minecraft.core.component.DataComponents.RARITY, r); }
        /**
         * fireResistant and usingConvertsTo only fill fields that nothing reads, while Minecraft
         * turns them into DAMAGE_RESISTANT and USE_REMAINDER components.
         */
        public Properties fireResistant() { this.fireResistant = true; return this; }
        public Properties usingConvertsTo(Item item) { this.usingConvertsTo = item; return this; }

        public Properties food(net.minecraft.world.food.FoodProperties food, net.minecraft.world.item.component.Consumable consumable) {
            component(net.minecraft.core.component.DataComponents.FOOD, food);
            return component(net.minecraft.core.component.DataComponents.CONSUMABLE, consumable);
        }

        /** Ruestung: Haltbarkeit des Materials, Ruestung und Haerte des Teils im Platz des Teils, getragen dort. */
        public Properties humanoidArmor(net.minecraft.world.item.equipment.ArmorMaterial material, net.minecraft.world.item.equipment.ArmorType type) {
            var platz = net.minecraft.world.entity.EquipmentSlotGroup.bySlot(type.getSlot());
            var add = net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE;
            Identifier mid = Identifier.withDefaultNamespace("armor." + type.name().toLowerCase(java.util.Locale.ROOT));
            // The material's durability is used as it is. Minecraft multiplies it by the piece's
            // unit durability and also sets knockback resistance, enchantability, equip sound,
            // asset and repair ingredient.
            durability(material.durability()).attributes(net.minecraft.world.item.component.ItemAttributeModifiers.builder()
                    .add(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR,
                            new net.minecraft.world.entity.ai.attributes.AttributeModifier(mid, material.defense().getOrDefault(type, 0), add), platz)
                    .add(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS,
                            new net.minecraft.world.entity.ai.attributes.AttributeModifier(mid, material.toughness(), add), platz)
                    .build());
            return component(net.minecraft.core.component.DataComponents.EQUIPPABLE, net.minecraft.world.item.equipment.Equippable.builder(type.getSlot()).build());
        }

        // Werkzeuge: Haltbarkeit des Materials, Schaden und Tempo in der Haupthand; ein Schlag kostet das Schwert 1, sonst 2.
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) { return werkzeug(material, attackDamage, attackSpeed, 1); }
        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) { return werkzeug(material, attackDamage, attackSpeed, 2); }
        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) { return werkzeug(material, attackDamage, attackSpeed, 2); }

        private Properties werkzeug(ToolMaterial material, float attackDamage, float attackSpeed, int abnutzung) {
            var mh = net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND;
            var add = net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE;
            // No TOOL, enchantable or repairable component is added here, while Minecraft's tool
            // properties add the material's mining rules, enchantability and repair ingredient.
            return durability(material.durability()).attributes(net.minecraft.world.item.component.ItemAttributeModifiers.builder()
                    .add(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE,
                            new net.minecraft.world.entity.ai.attributes.AttributeModifier(BASE_ATTACK_DAMAGE_ID, attackDamage + material.attackDamageBonus(), add), mh)
                    .add(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_SPEED,
                            new net.minecraft.world.entity.ai.attributes.AttributeModifier(BASE_ATTACK_SPEED_ID, attackSpeed, add), mh)
                    .build()).component(net.minecraft.core.component.DataComponents.WEAPON, new net.minecraft.world.item.component.Weapon(abnutzung));
        }

        public Properties attributes(net.minecraft.world.item.component.ItemAttributeModifiers modifiers) {
            return component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

        /** Tragbar im Platz, aber nicht per Rechtsklick tauschbar. */
        public Properties equippableUnswappable(net.minecraft.world.entity.EquipmentSlot slot) {
            return component(net.minecraft.core.component.DataComponents.EQUIPPABLE,
                    net.minecraft.world.item.equipment.Equippable.builder(slot).setSwappable(false).build());
        }

        /** Komponente, die Register braucht; hier sofort gebildet, ohne Register-Zugang (null). */
        public <T> Properties delayedComponent(DataComponentType<T> type, java.util.function.Function<net.minecraft.core.HolderLookup.Provider, T> value) {
            return component(type, value.apply(null));
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            komponenten.set(type, value);
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            // With no id set yet this does nothing, so setId must come first. Minecraft resolves
            // the prefix from the id later, in any order.
            if (id != null)
                descriptionId = "block." + id.identifier().getNamespace() + "." + id.identifier().getPath().replace('/', '.');
            return this;
        }

        public ResourceKey<Item> id() { return id; }
    }

    /** Was ein Tooltip ueber die Welt wissen darf. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};

        default net.minecraft.core.HolderLookup.Provider registries() { return null; }

        static TooltipContext of(net.minecraft.world.level.Level level) {
            return level == null ? EMPTY : new TooltipContext() {
                @Override public net.minecraft.core.HolderLookup.Provider registries() { return level.registryAccess(); }
            };
        }
    }
}
