package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * LivingSwapItemsEvent wird gefeuert, wenn eine LivingEntity Items austauschen will.
 *
 */
public abstract class LivingSwapItemsEvent extends LivingEvent
{
    protected LivingSwapItemsEvent(LivingEntity entity)
    {
        super(entity);
    }

    /**
     * Abbrechbares Event für das Tauschen der Items zwischen Haupt- und Nebenhand.
     * Die getauschten Items können vorher ersetzt werden.
     */
    public static class Hands extends LivingSwapItemsEvent implements ICancellableEvent
    {
        private ItemStack zurHaupt;
        private ItemStack zurNeben;

        public Hands(LivingEntity entity)
        {
            super(entity);
            // Pre-filled crosswise: the main hand is to receive what the off hand holds now, and
            // vice versa. With no handler change, the hands simply trade items.
            this.zurHaupt = entity.getItemInHand(InteractionHand.OFF_HAND);
            this.zurNeben = entity.getItemInHand(InteractionHand.MAIN_HAND);
        }

        /**
         * {@return das Item, das in die Haupthand kommt}
         */
        public ItemStack getItemSwappedToMainHand()
        {
            // Both stacks were read once, in the constructor. The getters do not query the
            // entity's hands again.
            return this.zurHaupt;
        }

        /**
         * {@return das Item, das in die Nebenhand kommt}
         */
        public ItemStack getItemSwappedToOffHand()
        {
            return this.zurNeben;
        }

        /**
         * Setzt das Item, das in die Haupthand kommt.
         */
        public void setItemSwappedToMainHand(ItemStack zurHaupt)
        {
            // Only the field changes here; this event itself never touches the entity's hands.
            this.zurHaupt = zurHaupt;
        }

        /**
         * Setzt das Item, das in die Nebenhand kommt.
         */
        public void setItemSwappedToOffHand(ItemStack zurNeben)
        {
            this.zurNeben = zurNeben;
        }
    }
}
