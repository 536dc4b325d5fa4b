package de.calsator.neofab.neoforge.event.entity.item;

import de.calsator.neofab.neoforge.event.entity.EntityEvent;

import net.minecraft.world.entity.item.ItemEntity;

/**
 * Elternklasse für alle Itemevents.
 *
 */
public abstract class ItemEvent extends EntityEvent
{

    private ItemEntity itemEntity;

    public ItemEvent(ItemEntity itemEntity)
    {
        super(itemEntity);
        // The same object given to the base class is kept here, so getEntity can return it as an
        // ItemEntity without a cast.
        this.itemEntity = itemEntity;
    }

    @Override
    public ItemEntity getEntity()
    {
        return this.itemEntity;
    }
}
