/*
 * A cancellable living event carrying a map from equipment slot to ArmorEntry, plus the damage
 * source. Each entry keeps its stack and a public newDamage that starts at the damage given to its
 * constructor.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.bus.api.ICancellableEvent;

import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Rüstung nimmt Haltbarkeitsschaden; je Slot ist der Schaden in {@link ArmorEntry#newDamage} änderbar,
 * abgebrochen bleibt die ganze Rüstung heil.
 */
public class ArmorHurtEvent extends LivingEvent implements ICancellableEvent
{
    /** Ein Rüstungsteil und der Schaden, den es nehmen soll. */
    public static class ArmorEntry
    {
        private final ItemStack armorItemStack;
        /** Der Schaden, den das Teil nimmt; Lauscher ändern ihn direkt. */
        public float newDamage;

        public ArmorEntry(ItemStack armorItemStack, float damage)
        {
            this.armorItemStack = armorItemStack;
            // newDamage begins equal to the incoming damage, so an entry that no handler touches
            // keeps it; for example, 4.0f stays 4.0f.
            this.newDamage = damage;
        }
    }

    private final Map<EquipmentSlot, ArmorEntry> armorEntries;
    private final DamageSource source;

    public ArmorHurtEvent(Map<EquipmentSlot, ArmorEntry> armorEntries, LivingEntity entity, DamageSource source)
    {
        super(entity);
        // The map is kept as given, not copied, so changes handlers make to an entry's newDamage
        // are visible to whoever holds the same map.
        this.armorEntries = armorEntries;
        this.source = source;
    }
}
