// Stand-in for Minecraft: net.minecraft.world.item.component.BlocksAttacks (an item that blocks attacks, like a shield).
package net.minecraft.world.item.component;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record BlocksAttacks(float blockDelaySeconds, float disableCooldownScale, java.util.List<DamageReduction> damageReductions,
                            ItemDamageFunction itemDamage, java.util.Optional<net.minecraft.core.HolderSet<net.minecraft.world.damagesource.DamageType>> bypassedBy,
                            java.util.Optional<net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent>> blockSound,
                            java.util.Optional<net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent>> disableSound) {
    /** Anteil factor des Schadens wird abgehalten, wenn der Treffer im Winkel horizontalBlockingAngle liegt. */
    public record DamageReduction(float horizontalBlockingAngle, java.util.Optional<net.minecraft.core.HolderSet<net.minecraft.world.damagesource.DamageType>> type, float base, float factor) {}

    /** Abnutzung je abgehaltenem Treffer: ab threshold base + factor * Schaden. */
    public record ItemDamageFunction(float threshold, float base, float factor) {}

    /** Abnutzung des Schilds: ab 1 Schaden ein Punkt je ganzer Schadenspunkt. */
    public void hurtBlockingItem(Level level, ItemStack stack, LivingEntity entity, InteractionHand hand, float damage) {
        if (damage < 1.0F || level.isClientSide()) return;
        int punkte = (int) Math.floor(damage);
        stack.hurtAndBreak(punkte, entity, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
}
