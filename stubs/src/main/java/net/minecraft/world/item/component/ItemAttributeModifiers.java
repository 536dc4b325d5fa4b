// Stand-in for Minecraft: net.minecraft.world.item.component.ItemAttributeModifiers (attribute modifiers an item gives per slot group).
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    /** Neue Liste mit dem Modifikator (einer gleicher Id fuer dasselbe Attribut wird ersetzt). */
    public ItemAttributeModifiers withModifierAdded(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        List<Entry> neu = new ArrayList<>();
        for (Entry e : modifiers) if (!(e.attribute().equals(attribute) && e.modifier().id().equals(modifier.id()))) neu.add(e);
        neu.add(new Entry(attribute, modifier, slot));
        return new ItemAttributeModifiers(List.copyOf(neu));
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final List<Entry> eintraege = new ArrayList<>();

        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
            eintraege.add(new Entry(attribute, modifier, slot));
            return this;
        }

        public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(eintraege)); }
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {}
}
