/*
 * Records a change in one equipment slot of a living entity: the slot, the stack before and the
 * stack after. Everything is fixed at construction.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Die Ausrüstung eines Lebewesens hat sich in einem Slot geändert. */
public class LivingEquipmentChangeEvent extends LivingEvent
{
    private final EquipmentSlot slot;
    private final ItemStack from;
    private final ItemStack to;

    /**
     * from and to are stored as passed, so they are the same stack objects the caller holds.
     */
    public LivingEquipmentChangeEvent(LivingEntity entity, EquipmentSlot slot, ItemStack from, ItemStack to)
    {
        super(entity);
        this.slot = slot;
        this.from = from;
        this.to = to;
    }
}
