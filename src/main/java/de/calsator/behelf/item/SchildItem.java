/*
 * An improvised shield whose blocking, wear and weight all come from a `Werte.Schild` value.
 * `properties` builds the item properties: a stack size of 1, durability from the hit count,
 * off-hand equipping, and a delayed `BLOCKS_ATTACKS` component that `blocks` creates once
 * registries are available. When the value asks for it, `properties` also adds a movement slowdown
 * under the `LANGSAM` id. The tooltip reads the reduction factor back from the stack's component,
 * and the slowdown from `werte`.
 */
package de.calsator.behelf.item;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.Werte;
import de.calsator.behelf.server.Stufe;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.Weapon;

/**
 * Behelfsschild: blockt über die BlocksAttacks-Komponente, verschleißt über die
 * Treffer-Haltbarkeit und kann in der Hand den Träger verlangsamen.
 */
public class SchildItem extends Item {

    /** Id des Bewegungs-Modifikators für das Gewicht des Schilds. */
    public static final Identifier LANGSAM = B7Behelf.id("behelf_schild_last");

    /**
     * Kept for the tooltip's weight line and exposed through `werte()`.
     */
    private final Werte.Schild werte;

    public SchildItem(Item.Properties props, Werte.Schild werte) {
        super(props);
        this.werte = werte;
    }

    public Werte.Schild werte() {
        return werte;
    }

    /**
     * Blockregeln eines Schilds.
     */
    public static BlocksAttacks blocks(Werte.Schild werte, float reduzierung, HolderLookup.Provider registries) {
        // Blocks hits within a 90 degree angle for all damage types, with a base of 0 and a factor
        // capped at 0.98, so a reduction of 1.2 still becomes 0.98 and never full protection. Each
        // blocked hit costs exactly 1 durability, whatever the damage.
        return new BlocksAttacks(
                werte.blockVerzoegerung(),
                1.0f,
                List.of(new BlocksAttacks.DamageReduction(90.0f, Optional.empty(), 0.0f, Math.min(0.98f, reduzierung))),
                new BlocksAttacks.ItemDamageFunction(0.0f, 1.0f, 0.0f),
                registries == null ? Optional.empty()
                        : Optional.of(registries.getOrThrow(DamageTypeTags.BYPASSES_SHIELD)),
                Optional.of(SoundEvents.SHIELD_BLOCK),
                Optional.of(SoundEvents.SHIELD_BREAK));
    }

    /** Basis-Properties eines Behelfsschilds. */
    public static Item.Properties properties(Item.Properties props, Werte.Schild werte) {
        // Durability is at least 1 even when `treffer` is 0 or negative. The blocking component is
        // delayed because the bypass tag lookup needs registries.
        Item.Properties gebaut = props
                .stacksTo(1)
                .durability(Math.max(1, werte.treffer()))
                .equippableUnswappable(EquipmentSlot.OFFHAND)
                .delayedComponent(DataComponents.BLOCKS_ATTACKS, reg -> blocks(werte, werte.schutz(), reg))
                .component(DataComponents.BREAK_SOUND, SoundEvents.SHIELD_BREAK)
                // Angriffe mit dem Schild kosten keine Haltbarkeit.
                .component(DataComponents.WEAPON, new Weapon(0));
        // Only a positive slowdown adds a modifier; for example 0.2 becomes −0.2
        // `ADD_MULTIPLIED_TOTAL`, which multiplies final speed by 0.8 while the shield is in
        // either hand.
        if (werte.langsamer() > 0f) {
            gebaut = gebaut.attributes(ItemAttributeModifiers.builder()
                    .add(Attributes.MOVEMENT_SPEED,
                            new AttributeModifier(LANGSAM, -werte.langsamer(), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                            EquipmentSlotGroup.HAND)
                    .build());
        }
        return gebaut;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        int max = stack.getMaxDamage();
        // Remaining hits are clamped at 0, so an overdamaged stack never shows a negative count.
        int treffer = Math.max(0, max - stack.getDamageValue());
        // The upgrade level line appears only above level 0.
        int stufe = Stufe.stufe(stack);
        if (stufe > 0) {
            tooltip.accept(Component.translatable("tooltip.b7_behelf.stufe", stufe).withStyle(ChatFormatting.YELLOW));
        }
        tooltip.accept(Component.translatable("tooltip.b7_behelf.treffer", treffer, max).withStyle(ChatFormatting.GRAY));
        // Reads the live component rather than `werte`, so the shown protection matches what
        // actually blocks; a factor of 0.75 shows as 75.
        BlocksAttacks schutz = stack.get(DataComponents.BLOCKS_ATTACKS);
        if (schutz != null && !schutz.damageReductions().isEmpty()) {
            float faktor = schutz.damageReductions().getFirst().factor();
            tooltip.accept(Component.translatable("tooltip.b7_behelf.schutz", Math.round(faktor * 100)).withStyle(ChatFormatting.DARK_GREEN));
        }
        if (werte.langsamer() > 0f) {
            tooltip.accept(Component.translatable("tooltip.b7_behelf.schwer", Math.round(werte.langsamer() * 100)).withStyle(ChatFormatting.BLUE));
        }
        // Shared condition and origin lines from `Tooltips` come after the shield's own lines.
        Tooltips.zustand(stack, tooltip);
        Tooltips.herkunft(stack, tooltip);
        super.appendHoverText(stack, context, display, tooltip, flag);
    }
}
