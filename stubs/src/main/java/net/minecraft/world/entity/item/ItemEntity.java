// Stand-in for Minecraft: net.minecraft.world.entity.item.ItemEntity (a dropped item stack).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    private int pickupDelay;

    public ItemStack getItem() { return item; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setItem(ItemStack stack) { this.item = stack; }

    @Override public String toString() { return "ItemEntity[" + item + " at " + position() + "]"; }
}
