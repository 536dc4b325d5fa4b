/*
 * Gives listeners the tooltip under construction: the stack, the list of lines, the TooltipFlag
 * and the TooltipContext, together with a player that may be absent. Only the stack and the line
 * list have getters.
 */
package de.calsator.neofab.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Der Tooltip eines Stapels wird gebaut; die Zeilenliste ist veränderbar. Der Spieler kann fehlen. */
public class ItemTooltipEvent extends PlayerEvent
{
    private final ItemStack itemStack;
    /**
     * Held by reference and never copied, so lines added or removed through getToolTip change the
     * caller's own list.
     */
    private final List<Component> toolTip;
    private final TooltipFlag flags;
    private final Item.TooltipContext context;

    public ItemTooltipEvent(ItemStack itemStack, Player player, List<Component> toolTip, TooltipFlag flags,
                            Item.TooltipContext context)
    {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = toolTip;
        this.flags = flags;
        this.context = context;
    }

    public ItemStack getItemStack()
    {
        return itemStack;
    }

    public List<Component> getToolTip()
    {
        return toolTip;
    }
}
