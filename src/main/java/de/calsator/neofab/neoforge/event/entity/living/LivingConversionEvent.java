package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.bus.api.ICancellableEvent;

import java.util.function.Consumer;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Events rund um die Umwandlung einer lebenden Entity in eine andere.
 *
 * `Pre` steht vor der Umwandlung und ist abbrechbar, `Post` trägt das Ergebnis.
 */
public class LivingConversionEvent extends LivingEvent
{
    public LivingConversionEvent(LivingEntity entity)
    {
        super(entity);
    }

    /**
     * Canceln dieses Events stoppt die Umwandlung.
     */
    public static class Pre extends LivingConversionEvent implements ICancellableEvent
    {

        /**
         * Pre carries only the target type, because the converted entity does not exist yet. Post
         * carries the resulting entity, so the two getOutcome methods return different types.
         */
        private final EntityType<? extends LivingEntity> ziel;
        /**
         * Timer setter supplied by the code that fires the event; null is allowed.
         */
        private final Consumer<Integer> zeit;

        public Pre(LivingEntity entity, EntityType<? extends LivingEntity> ziel, Consumer<Integer> zeit)
        {
            super(entity);
            this.ziel = ziel;
            this.zeit = zeit;
        }

        /**
         * Gibt den Zieltyp der Umwandlung zurück.
         */
        public EntityType<? extends LivingEntity> getOutcome()
        {
            return this.ziel;
        }

        /**
         * Setzt den Umwandlungstimer; ohne übergebenen Setter passiert nichts.
         *
         * @param ticks Die neue Zeit.
         */
        public void setConversionTimer(int ticks)
        {
            if (zeit != null)
            {
                // The event keeps no timer value of its own, so the effect depends entirely on the
                // supplied consumer. Example: setConversionTimer(200) passes the boxed value 200
                // to it.
                zeit.accept(ticks);
            }
        }
    }

    /**
     * Dies wird nach der Umwandlung einer Entity gefeuert.
     */
    public static class Post extends LivingConversionEvent
    {

        private final LivingEntity ergebnis;

        public Post(LivingEntity entity, LivingEntity ergebnis)
        {
            super(entity);
            this.ergebnis = ergebnis;
        }

        /**
         * Gibt das Ergebnis der Umwandlung zurück.
         */
        public LivingEntity getOutcome()
        {
            return this.ergebnis;
        }
    }
}
