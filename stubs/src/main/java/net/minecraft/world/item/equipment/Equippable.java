// Stand-in for Minecraft: net.minecraft.world.item.equipment.Equippable (the slot an item is worn in).
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot, boolean swappable) {
    public static Builder builder(EquipmentSlot slot) { return new Builder(slot); }

    public static class Builder {
        private final EquipmentSlot slot;
        private boolean swappable = true;

        Builder(EquipmentSlot slot) { this.slot = slot; }

        public Builder setSwappable(boolean s) { this.swappable = s; return this; }
        public Equippable build() { return new Equippable(slot, swappable); }
    }
}
