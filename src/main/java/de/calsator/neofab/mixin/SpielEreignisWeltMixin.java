/*
 * At the start of Level.gameEvent, posts a VanillaGameEvent on the global bus. If a listener
 * cancelled it, the whole call is cancelled.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.VanillaGameEvent;

import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Feuert {@link VanillaGameEvent} für jedes Spiel-Ereignis einer Welt; abgebrochen unterbleibt es. */
@Mixin(Level.class)
public abstract class SpielEreignisWeltMixin {

    /**
     * Targets only the overload taking Holder, Vec3 and Context; cancellable is required for
     * rueckruf.cancel.
     */
    @Inject(method = "gameEvent(Lnet/minecraft/core/Holder;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/level/gameevent/GameEvent$Context;)V",
            at = @At("HEAD"), cancellable = true)
    private void neofab$spielEreignis(Holder<GameEvent> art, Vec3 pos, GameEvent.Context kontext, CallbackInfo rueckruf) {
        // When Bus.GLOBAL.hat reports false for VanillaGameEvent, the && short-circuits, so no
        // event object is built or posted.
        if (Bus.GLOBAL.hat(VanillaGameEvent.class)
                && Bus.GLOBAL.post(new VanillaGameEvent((Level) (Object) this, art, pos, kontext)).isCanceled()) {
            // Cancelling at HEAD returns at once, so the rest of gameEvent never runs.
            rueckruf.cancel();
        }
    }
}
