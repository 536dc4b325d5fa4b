// Stand-in for Minecraft: net.minecraft.world.item.equipment.EquipmentAsset (marker type for equipment model keys).
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
