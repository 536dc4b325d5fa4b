/*
 * Base event carrying the two stacks in a grindstone and an xp value. OnPlaceItem is the only
 * concrete kind shown, and it can be cancelled.
 */
package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.item.ItemStack;

/** Ereignisse am Schleifstein. */
public abstract class GrindstoneEvent extends Event {

    private final ItemStack top;
    private final ItemStack bottom;
    private final int xp;

    protected GrindstoneEvent(ItemStack top, ItemStack bottom, int xp) {
        this.top = top;
        this.bottom = bottom;
        this.xp = xp;
    }

    /** Ein Gegenstand liegt im Schleifstein; ein leeres Ergebnis lässt Vanilla rechnen, abgebrochen gibt es keines. */
    public static class OnPlaceItem extends GrindstoneEvent implements ICancellableEvent {
        /**
         * Final and set to ItemStack.EMPTY, so getOutput always returns the empty stack. Per the
         * class comment, an empty result leaves the computation to Vanilla.
         */
        private final ItemStack output = ItemStack.EMPTY;

        public OnPlaceItem(ItemStack top, ItemStack bottom, int xp) {
            super(top, bottom, xp);
        }

        public ItemStack getOutput() {
            return output;
        }
    }
}
