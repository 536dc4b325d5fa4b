package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.bus.api.ICancellableEvent;
import de.calsator.neofab.neoforge.common.damagesource.DamageContainer;
import de.calsator.neofab.neoforge.common.damagesource.IReductionFunction;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Abbrechbares Event für eingehenden Schaden an einer Entity; alle Werte liegen im {@link DamageContainer}.
 */
public class LivingIncomingDamageEvent extends LivingEvent implements ICancellableEvent
{
    /**
     * The event keeps no damage values of its own. Every getter and setter below goes to this
     * container, so changes are visible to anyone else holding the same container.
     */
    private final DamageContainer container;

    public LivingIncomingDamageEvent(LivingEntity entity, DamageContainer container)
    {
        super(entity);
        this.container = container;
    }

    /**
     * {@return der {@link DamageContainer} dieses Schadens}
     */
    public DamageContainer getContainer()
    {
        return this.container;
    }

    /**
     * {@return die {@link DamageSource} aus dem Container}
     */
    public DamageSource getSource()
    {
        return this.container.getSource();
    }

    /**
     * {@return der aktuelle Schadenswert}
     */
    public float getAmount()
    {
        // Nothing is cached in the event. Each call asks the container again, so a value set
        // earlier through setAmount is reflected here as far as the container reports it.
        return this.container.getNewDamage();
    }

    /**
     * {@return der ursprüngliche Schadenswert}
     */
    public float getOriginalAmount()
    {
        return this.container.getOriginalDamage();
    }

    /**
     * Setzt den neuen Schadenswert.
     *
     * @param amount Der neue Schadenswert.
     */
    public void setAmount(float amount)
    {
        // Writes straight into the container passed to the constructor rather than into a field of
        // the event.
        this.container.setNewDamage(amount);
    }

    /**
     * Fügt dem Container eine Reduktionsfunktion für die gegebene Reduktionsart hinzu.
     *
     * @param types    Die Reduktionsart.
     * @param function Die Funktion, die den Reduktionswert anpasst.
     */
    public void addReductionModifier(DamageContainer.Reduction types, IReductionFunction function)
    {
        this.container.addModifier(types, function);
    }

    /**
     * Setzt die Unverwundbarkeits-Ticks nach diesem Angriff.
     *
     * @see DamageContainer#setPostAttackInvulnerabilityTicks(int)
     */
    public void setInvulnerabilityTicks(int ticks)
    {
        this.container.setPostAttackInvulnerabilityTicks(ticks);
    }
}
