/*
 * Defines a melee weapon item whose combat stats come from a Werte.Waffe value passed in at
 * construction. The static properties method turns that value into main-hand attribute modifiers,
 * a durability, a stack size of one and a weapon component, and it must be applied to the
 * Properties before the item is built. When B7Behelf.CORE is set, damage and speed start from the
 * values in waffe.bezug() and are then scaled by the weapon's own factors. blutChance reads the
 * bleed chance from whatever item a stack holds and adds a bonus for nails, and the tooltip shows
 * that chance together with the Tooltips lines.
 */
package de.calsator.behelf.item;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.Werte;
import de.calsator.behelf.Zustand;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.Weapon;

public class WaffeItem extends Item {

    /**
     * Modifier ids added next to the inherited base ids: the two FAKTOR ids carry the multipliers
     * and REICHWEITE carries the range bonus.
     */
    public static final Identifier FAKTOR_SCHADEN = B7Behelf.id("behelf_schaden");
    public static final Identifier FAKTOR_TEMPO = B7Behelf.id("behelf_tempo");
    public static final Identifier REICHWEITE = B7Behelf.id("behelf_reichweite");

    /**
     * Stats shared by every stack of this item; blutChance reads them directly from the item, not
     * from the stack.
     */
    private final Werte.Waffe werte;

    public WaffeItem(Properties properties, Werte.Waffe werte) {
        super(properties);
        this.werte = werte;
    }

    public Werte.Waffe werte() {
        return werte;
    }

    /**
     * Setzt Schaden, Tempo und Reichweite als Attribute der Haupthand.
     * Mit DTC Core kommen die Basiswerte aus dem Bezug und werden mit den
     * Faktoren der Waffe multipliziert, sonst gelten die Werte der Waffe direkt.
     */
    public static Item.Properties properties(Item.Properties properties, Werte.Waffe waffe) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        // With core present, the base values come from the reference weapon and a separate
        // multiplier scales each total, so both values are added under different ids on the same
        // attribute.
        if (B7Behelf.CORE) {
            builder.add(
                    Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(
                            BASE_ATTACK_DAMAGE_ID,
                            waffe.bezug().schaden - 1.0,
                            AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
            // ADD_MULTIPLIED_TOTAL multiplies the summed value by 1 plus the amount, so
            // subtracting 1 turns the factor into the final multiplier: a factor of 1.25 gives
            // 0.25 and a total times 1.25, and a factor of 1.0 gives 0 and no change.
            builder.add(
                    Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(
                            FAKTOR_SCHADEN,
                            waffe.schadenFaktor() - 1.0,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                    EquipmentSlotGroup.MAINHAND);
            // Example: apm 96 gives 96 / 60 = 1.6 attacks per second, so the modifier is -2.4
            // against the player's base of 4.
            builder.add(
                    Attributes.ATTACK_SPEED,
                    new AttributeModifier(
                            BASE_ATTACK_SPEED_ID,
                            waffe.bezug().apm / 60.0 - 4.0,
                            AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
            builder.add(
                    Attributes.ATTACK_SPEED,
                    new AttributeModifier(
                            FAKTOR_TEMPO,
                            waffe.tempoFaktor() - 1.0,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                    EquipmentSlotGroup.MAINHAND);
        } else {
            // The player's base attack damage is 1, so subtracting 1 makes the shown total equal
            // the weapon's value: schaden 7 gives a modifier of 6 and a total of 7.
            builder.add(
                    Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(
                            BASE_ATTACK_DAMAGE_ID,
                            waffe.schaden() - 1.0,
                            AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
            builder.add( // Angriffe pro Minute in Angriffe pro Sekunde, abzüglich Spieler-Basis 4
                    Attributes.ATTACK_SPEED,
                    new AttributeModifier(
                            BASE_ATTACK_SPEED_ID,
                            waffe.apm() / 60.0 - 4.0,
                            AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
        }
        // Only a positive range adds a modifier; zero or less leaves the player's interaction
        // range as it is, and the value is added in blocks.
        if (waffe.reichweite() > 0.0f)
            builder.add(
                    Attributes.ENTITY_INTERACTION_RANGE,
                    new AttributeModifier(
                            REICHWEITE,
                            waffe.reichweite(),
                            AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
        // The clamp keeps durability at 1 or more even for a halt of zero or less, and the weapon
        // component with 1 costs one durability point per hit.
        return properties
                .stacksTo(1)
                .durability(Math.max(1, waffe.halt()))
                .attributes(builder.build())
                .component(
                        DataComponents.WEAPON,
                        new Weapon(1));
    }

    /** Blutungs-Chance der Waffe (0–1), mit Nägeln erhöht. */
    public static double blutChance(ItemStack stack) {
        // Any stack whose item is not a WaffeItem has no bleed chance, so callers can pass
        // arbitrary stacks.
        if (!(stack.getItem() instanceof WaffeItem w)) return 0.0;
        double b = w.werte.blut();
        // Nails are read from the stack's own Zustand, so two stacks of the same weapon can differ
        // here.
        if (Zustand.of(stack).naegel()) b += Werte.NAEGEL_BLUT;
        return b;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        // Lines are added in call order: bleed first, then the pan hints, then state and origin,
        // and last whatever the base item adds.
        double blutung = blutChance(stack);
        if (blutung > 0.0) {
            // The chance is shown as a whole percentage: 0.125 gives 12.5, which Math.round turns
            // into 13.
            long prozent = Math.round(blutung * 100.0);
            tooltip.accept(
                    Component
                            .translatable(
                                    "tooltip.b7_behelf.blutung",
                                    prozent)
                            .withStyle(ChatFormatting.DARK_RED));
        }
        // An identity check against the registered "bratpfanne" weapon, so the two gray hint lines
        // appear on that one item only.
        if (this == B7Behelf.waffe("bratpfanne")) {
            tooltip.accept(
                    Component
                            .translatable(
                                    "tooltip.b7_behelf.pfanne.abstellen")
                            .withStyle(ChatFormatting.GRAY));
            tooltip.accept(
                    Component
                            .translatable(
                                    "tooltip.b7_behelf.pfanne.hand")
                            .withStyle(ChatFormatting.GRAY));
        }

        Tooltips.zustand(stack, tooltip);
        Tooltips.herkunft(stack, tooltip);
        super.appendHoverText(
                stack,
                context,
                display,
                tooltip,
                flag);
    }
}
