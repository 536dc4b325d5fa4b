// Stand-in for Minecraft: net.minecraft.world.entity.EquipmentSlotGroup (group of slots an attribute modifier applies in).
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR, BODY, SADDLE
}
