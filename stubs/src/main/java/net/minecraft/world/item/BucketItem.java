// Stand-in for Minecraft: net.minecraft.world.item.BucketItem (a bucket holding a fluid; placing fluids is not modelled).
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    protected final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }
}
