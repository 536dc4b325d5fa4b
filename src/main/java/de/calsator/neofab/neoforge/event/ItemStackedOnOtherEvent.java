/*
 * A cancellable event raised when a carried stack is placed onto another stack in a menu slot. It
 * holds both stacks, the slot, the click action, the player and access to the carried slot.
 * getCancellationResult mirrors isCanceled(), so cancelling the event is the same as reporting the
 * click as handled.
 */
package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Ein getragener Stapel wird in einem Menü auf einen anderen gelegt. Abgebrochen entscheidet
 * {@link #getCancellationResult()}, ob der Klick als behandelt gilt.
 */
public class ItemStackedOnOtherEvent extends Event implements ICancellableEvent
{
    private final ItemStack carried;
    private final ItemStack stackedOn;
    private final Slot slot;
    private final ClickAction action;
    private final Player player;
    private final SlotAccess carriedSlotAccess;

    public ItemStackedOnOtherEvent(ItemStack carried, ItemStack stackedOn, Slot slot, ClickAction action,
                                   Player player, SlotAccess carriedSlotAccess)
    {
        this.carried = carried;
        this.stackedOn = stackedOn;
        this.slot = slot;
        this.action = action;
        this.player = player;
        this.carriedSlotAccess = carriedSlotAccess;
    }

    /** Ein abgebrochenes Ablegen gilt als behandelt: Vanilla tut dann nichts mehr. */
    public boolean getCancellationResult()
    {
        // An event that was not cancelled gives false here, so per the class comment the click is
        // then not counted as handled.
        return isCanceled();
    }
}
