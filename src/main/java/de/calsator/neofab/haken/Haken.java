/*
 * Static hooks that wire player and damage logic to event and damage-tracking code. Each living
 * entity, cast to Stapelhalter, owns a stack of DamageContainer. beginn pushes a container, ende
 * pops it, and aktuell and behaelter read the top entry. While a container is on the stack,
 * ruestung, magie and absorption record the armor, effect and absorption reductions on it. With an
 * empty stack they return the damage value they were given. Calls to beginn and ende must be
 * balanced, or later damage is recorded on a stale container.
 */
package de.calsator.neofab.haken;

import de.calsator.neofab.neoforge.common.CommonHooks;
import de.calsator.neofab.neoforge.common.damagesource.DamageContainer;
import de.calsator.neofab.neoforge.event.EventHooks;
import de.calsator.neofab.neoforge.event.entity.player.CriticalHitEvent;

import java.util.Stack;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class Haken {
    private Haken() {
    }

    public static CriticalHitEvent kritisch(final Player player, final Entity target, final boolean vanillaCritical) {
        // Vanilla critical hits default to 1.5 times damage, others to 1.0; listeners of the
        // returned event start from this multiplier.
        final float vanillaDamageMultiplier = vanillaCritical ? 1.5F : 1.0F;

        return CommonHooks.fireCriticalHit(player, target, vanillaCritical, vanillaDamageMultiplier);
    }

    public static ServerPlayer alsSpieler(final LivingEntity living) {
        // Callers must handle null, which is returned for client-side players and for non-player
        // entities.
        return living instanceof ServerPlayer ? (ServerPlayer) living : null;
    }

    /**
     * Before applyDamage: a damage value that reaches the maximum breaks the stack, so a player's
     * stack posts PlayerDestroyItemEvent with a copy of it as it was. The hand is the one holding
     * this very stack, or null for another slot.
     */
    public static void zerbricht(final ItemStack stack, final int damage, final LivingEntity living) {
        // With a max damage of 250, a damage of 250 breaks the stack and posts the event, while
        // 249 returns here without it.
        if (!(living instanceof Player player) || !stack.isDamageableItem() || damage < stack.getMaxDamage()) return;
        // The check uses identity, so an equal but distinct stack in either hand gives a null
        // hand.
        final InteractionHand hand = player.getMainHandItem() == stack ? InteractionHand.MAIN_HAND
                : player.getOffhandItem() == stack ? InteractionHand.OFF_HAND : null;
        EventHooks.onPlayerDestroyItem(player, stack.copy(), hand);
    }

    static Stack<DamageContainer> stapel(final LivingEntity living) {
        // Throws ClassCastException if the entity does not implement Stapelhalter.
        return ((Stapelhalter) living).neofab$stapel();
    }

    public static DamageContainer beginn(final LivingEntity living, final DamageSource damageSource, final float amount) {

        // The pushed container is returned so the caller can keep working with the same object the
        // other hooks update.
        return stapel(living).push(new DamageContainer(damageSource, amount));

    }

    public static void ende(final LivingEntity living) {

        final Stack<DamageContainer> stack = stapel(living);

        // An unmatched ende is a no-op here rather than an EmptyStackException.
        if (!stack.isEmpty()) {
            stack.pop();
        }

    }

    public static DamageContainer behaelter(final LivingEntity living, final DamageSource damageSource, final float amount) {

        final Stack<DamageContainer> stack = stapel(living);

        if (stack.isEmpty()) {
            // The new container is not pushed, so changes to it are never seen by aktuell or the
            // reduction hooks.
            return new DamageContainer(damageSource, amount);
        } else {
            return stack.peek();
        }

    }

    public static DamageContainer aktuell(final LivingEntity living) {

        final Stack<DamageContainer> stack = stapel(living);

        return stack.isEmpty() ? null : stack.peek();

    }

    public static float ruestung(final float original, final LivingEntity living, final float newDamage) {

        // abzug takes newDamage before original, the reverse of this method's parameters.
        return abzug(living, DamageContainer.Reduction.ARMOR, newDamage, original);

    }

    public static float magie(final float original, final LivingEntity living, final float newDamage) {

        return abzug(living, DamageContainer.Reduction.MOB_EFFECTS, newDamage, original);

    }

    public static float absorption(final LivingEntity living, final float original) {
        final DamageContainer damageContainer = aktuell(living);

        if (damageContainer == null) return original;

        // Example: newDamage 10 and original 6 record an absorption of 4; if original exceeds
        // newDamage, 0 is recorded.
        damageContainer.setReduction(DamageContainer.Reduction.ABSORPTION, Math.max(0, damageContainer.getNewDamage() - original));
        return damageContainer.getNewDamage();
    }

    static float abzug(final LivingEntity living, final DamageContainer.Reduction reduction, final float newDamage, final float original) {
        final DamageContainer damageContainer = aktuell(living);

        if (damageContainer == null) return original;

        damageContainer.setNewDamage(newDamage);
        // Example: newDamage 8 and original 5 record a reduction of 3; newDamage 4 and original 5
        // record 0.
        damageContainer.setReduction(reduction, Math.max(0, newDamage - original));
        return damageContainer.getNewDamage();
    }
}
