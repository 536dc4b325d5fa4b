/*
 * Lets handlers add attribute modifiers to a stack's modifiers without touching the originals
 * passed in. addModifier only records each addition. Later, build starts from the original
 * ItemAttributeModifiers and applies the recorded additions in the order they were added,
 * returning the combined result.
 */
package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.bus.api.Event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/** Die Attribut-Modifikatoren eines Stapels werden abgefragt; Lauscher können weitere hinzufügen. */
public class ItemAttributeModifierEvent extends Event {

    private final ItemStack stack;
    private final ItemAttributeModifiers original;
    /** Die von Lauschern hinzugefügten Einträge, in Reihenfolge. */
    private final List<Zusatz> zusaetze = new ArrayList<>();

    private record Zusatz(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {}

    public ItemAttributeModifierEvent(ItemStack stack, ItemAttributeModifiers original) {
        this.stack = stack;
        this.original = original;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    /** Fügt einen Modifikator für die Slot-Gruppe hinzu. */
    public boolean addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        zusaetze.add(new Zusatz(attribute, modifier, slot));
        // Every call is recorded, repeats included, and the method always returns true.
        return true;
    }

    /** Die ursprünglichen Modifikatoren samt allen hinzugefügten. */
    public ItemAttributeModifiers build() {
        // With no additions the loop does not run and original itself is returned. Otherwise each
        // withModifierAdded result is carried into the next step, so two additions A then B give
        // original plus A, then that plus B.
        ItemAttributeModifiers ergebnis = original;
        for (Zusatz z : zusaetze) {
            ergebnis = ergebnis.withModifierAdded(z.attribute(), z.modifier(), z.slot());
        }
        return ergebnis;
    }
}
