/*
 * Gives a living wearer Conduit Power while this item is in its head slot and the wearer is in
 * water. inventoryTick checks slot, entity type, water and a once-per-second tick gate before
 * adding a short effect.
 */
package de.calsator.butcher.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The elder guardian's eye, worn on the head (its equippable comes with the item's properties).
 * Worn under water it lends the guardian's sight and breath: Conduit Power.
 */
public class WearableEyeItem extends Item {
    public WearableEyeItem(Properties properties) {
        super(properties);
    }

    /**
     * inventoryTick receives a ServerLevel, so the effect is added on the server.
     */
    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
        // Only the eye in the head slot counts, refreshed once a second like the set effects.
        if (slot != EquipmentSlot.HEAD || !(entity instanceof LivingEntity living)
                || !living.isInWater() || living.tickCount % 20 != 0) {
            // If any check fails, nothing is added. Out of water or unequipped, the last 40-tick
            // effect runs out within two seconds.
            return;
        }
        // 40 ticks outlast the 20-tick refresh; ambient, no particles, icon shown.
        living.addEffect(new MobEffectInstance(MobEffects.CONDUIT_POWER, 40, 0, true, false, true));
    }
}
