/*
 * Lets MobDespawnEvent listeners decide a server-side mob's despawn before the vanilla check runs.
 * ALLOW removes the mob at once, and DENY resets its idle counter. Both skip the vanilla check,
 * while any other result lets the vanilla check run normally.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.living.MobDespawnEvent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Liefert {@link MobDespawnEvent} vor dem Verschwinden eines Lebewesens.
 */
@Mixin(Mob.class)
public abstract class DespawnMixin {

    @Inject(method = "checkDespawn", at = @At("HEAD"), cancellable = true)
    private void neofab$despawn(CallbackInfo rueckruf) {
        if (!Bus.GLOBAL.hat(MobDespawnEvent.class)) {
            return;
        }
        Mob mob = (Mob) (Object) this;
        // Client-side mobs are never posted.
        if (!(mob.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        MobDespawnEvent.Result ergebnis = Bus.GLOBAL.post(new MobDespawnEvent(mob, serverLevel)).getResult();
        if (ergebnis == MobDespawnEvent.Result.ALLOW) {
            // The mob is discarded immediately, and cancelling prevents vanilla from evaluating it
            // again.
            mob.discard();
            rueckruf.cancel();
        } else if (ergebnis == MobDespawnEvent.Result.DENY) {
            ((LivingEntityUntaetigZugriff) mob).neofab$setNoActionTime(0);
            // Resetting the no-action time to 0 restarts the mob's idle counter before vanilla is
            // skipped.
            rueckruf.cancel();
        }
    }
}
