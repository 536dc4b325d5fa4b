/*
 * Axe-like digging tool whose tier sets its mining stats and which mines blocks tagged as
 * axe-mineable.
 */
package de.calsator.butcher.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;

public class ButcherAxeItem extends DiggerItem
{

    public ButcherAxeItem(final Tier tier, final Properties properties)
    {
        super(tier, BlockTags.MINEABLE_WITH_AXE, properties);
    }

    /**
     * Returns true for every stack, shield and entity, so no hit case is excluded.
     */
    @Override
    public boolean canDisableShield(final ItemStack stack, final ItemStack shield, final LivingEntity entity, final LivingEntity attacker)
    {
        return true;
    }
}
