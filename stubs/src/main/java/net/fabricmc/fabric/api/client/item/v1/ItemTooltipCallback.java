// Stand-in for Fabric API: net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback.
package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Nach dem Bau eines Tooltips; die Zeilenliste ist veraenderbar. */
@FunctionalInterface
public interface ItemTooltipCallback {
    Event<ItemTooltipCallback> EVENT = EventFactory.createArrayBacked(ItemTooltipCallback.class,
            ls -> (stack, context, flag, lines) -> { for (ItemTooltipCallback l : ls) l.getTooltip(stack, context, flag, lines); });

    void getTooltip(ItemStack stack, Item.TooltipContext context, TooltipFlag type, List<Component> lines);
}
