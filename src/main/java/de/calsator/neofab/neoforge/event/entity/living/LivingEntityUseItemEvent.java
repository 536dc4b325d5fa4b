/*
 * Item use by a living entity is reported in four phases that share one base holding the stack and
 * a duration in ticks. Start, Tick and Stop can be cancelled. Finish cannot be cancelled but lets
 * handlers swap the result stack. Duration is fixed once an event is created; only Finish has
 * state that changes.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Ein Lebewesen benutzt einen Gegenstand: Beginn, je Tick, Abbruch und Ende. */
public abstract class LivingEntityUseItemEvent extends LivingEvent
{
    private final ItemStack item;
    private final int duration;

    /**
     * Protected, so only the four nested phases can be created.
     */
    protected LivingEntityUseItemEvent(LivingEntity entity, ItemStack item, int duration)
    {
        super(entity);
        this.item = item;
        this.duration = duration;
    }

    /** Die (verbleibende) Benutzungsdauer in Ticks. */
    public int getDuration()
    {
        return duration;
    }

    /** Die Benutzung beginnt; abgebrochen findet sie nicht statt. */
    public static class Start extends LivingEntityUseItemEvent implements ICancellableEvent
    {
        private final InteractionHand hand;

        /**
         * Takes the hand between the item and the duration, an argument order that differs from
         * the base constructor.
         */
        public Start(LivingEntity entity, ItemStack item, InteractionHand hand, int duration)
        {
            super(entity, item, duration);
            this.hand = hand;
        }
    }

    /** Ein Tick der Benutzung; abgebrochen endet sie. */
    public static class Tick extends LivingEntityUseItemEvent implements ICancellableEvent
    {
        public Tick(LivingEntity entity, ItemStack item, int duration)
        {
            super(entity, item, duration);
        }
    }

    /** Die Benutzung wird vorzeitig losgelassen; abgebrochen unterbleibt das Loslassen. */
    public static class Stop extends LivingEntityUseItemEvent implements ICancellableEvent
    {
        public Stop(LivingEntity entity, ItemStack item, int duration)
        {
            super(entity, item, duration);
        }
    }

    /** Die Benutzung ist fertig; der Ergebnis-Stapel ist ersetzbar. */
    public static class Finish extends LivingEntityUseItemEvent
    {
        /**
         * Starts as the result given to the constructor and stays that way unless a handler calls
         * setResultStack, where the last call wins.
         */
        private ItemStack result;

        public Finish(LivingEntity entity, ItemStack item, int duration, ItemStack result)
        {
            super(entity, item, duration);
            this.result = result;
        }

        public ItemStack getResultStack()
        {
            return result;
        }

        public void setResultStack(ItemStack result)
        {
            this.result = result;
        }
    }
}
