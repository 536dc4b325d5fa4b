// Stand-in for Minecraft: net.minecraft.world.entity.EquipmentSlotGroup (group of slots an attribute modifier applies in).
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR, BODY, SADDLE;

    /** Die Gruppe eines einzelnen Platzes (gleichnamig). */
    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) { return valueOf(slot.name()); }

    /** Gilt die Gruppe fuer den Platz? */
    public boolean test(EquipmentSlot slot) {
        return switch (this) {
            case ANY -> true;
            case MAINHAND -> slot == EquipmentSlot.MAINHAND;
            case OFFHAND -> slot == EquipmentSlot.OFFHAND;
            case HAND -> slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND;
            case FEET -> slot == EquipmentSlot.FEET;
            case LEGS -> slot == EquipmentSlot.LEGS;
            case CHEST -> slot == EquipmentSlot.CHEST;
            case HEAD -> slot == EquipmentSlot.HEAD;
            case ARMOR -> slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR;
            case BODY -> slot == EquipmentSlot.BODY;
            case SADDLE -> slot == EquipmentSlot.SADDLE;
        };
    }
}
