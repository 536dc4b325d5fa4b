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
    /**
     * base + factor * Schaden (hoechstens der Schaden) wird abgehalten, wenn die Quelle hoechstens horizontalBlockingAngle
     * Grad von der Blickrichtung abliegt und, falls type gesetzt ist, ihre Schadensart darin steht.
     */
    public record DamageReduction(float horizontalBlockingAngle, java.util.Optional<net.minecraft.core.HolderSet<net.minecraft.world.damagesource.DamageType>> type, float base, float factor) {
        public float resolve(net.minecraft.world.damagesource.DamageSource source, float damage, double angle) {
            // The angle is compared with horizontalBlockingAngle as given, while vanilla converts
            // those degrees to radians first, so the same data blocks a different arc here.
            if (angle > horizontalBlockingAngle) return 0.0F;
            if (type.isPresent() && !trifft(type.get(), source)) return 0.0F;
            return Math.max(0.0F, Math.min(base + factor * damage, damage));
        }
    }

    /** Abnutzung je abgehaltenem Treffer: ab threshold Schaden base + factor * Schaden, abgerundet. */
    public record ItemDamageFunction(float threshold, float base, float factor) {
        public int apply(float damage) { return damage < threshold ? 0 : (int) Math.floor(base + factor * damage); }
    }

    /** Ob die Schadensart der Quelle unter den Arten steht. */
    private static boolean trifft(net.minecraft.core.HolderSet<net.minecraft.world.damagesource.DamageType> arten, net.minecraft.world.damagesource.DamageSource source) {
        return arten.stream().anyMatch(t -> t.unwrapKey().map(source::is).orElse(false));
    }

    /** Ob die Quelle den Gegenstand umgeht (bypassedBy). */
    public boolean bypasses(net.minecraft.world.damagesource.DamageSource source) {
        return bypassedBy.isPresent() && trifft(bypassedBy.get(), source);
    }

    /** Abgehaltener Schaden: die Summe der Minderungen, hoechstens der Schaden. */
    public float resolveBlockedDamage(net.minecraft.world.damagesource.DamageSource source, float damage, double angle) {
        float geblockt = 0.0F;
        for (DamageReduction r : damageReductions) geblockt += r.resolve(source, damage, angle);
        return Math.max(0.0F, Math.min(geblockt, damage));
    }

    /** Abnutzung des Schilds um den abgehaltenen Schaden, wie itemDamage sagt. */
    public void hurtBlockingItem(Level level, ItemStack stack, LivingEntity entity, InteractionHand hand, float damage) {
        // Here any living entity's item is worn and no use statistic is awarded, while vanilla
        // wears the item only when the entity is a player.
        if (level.isClientSide()) return;
        int punkte = itemDamage.apply(damage);
        if (punkte > 0) stack.hurtAndBreak(punkte, entity, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
}
