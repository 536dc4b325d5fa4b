/*
 * Posts PlayerTickEvent.Pre at the start and PlayerTickEvent.Post at the end of Player.tick. Each
 * event is built only when Bus.GLOBAL.hat returns true for its class, so otherwise no event object
 * is created.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.tick.PlayerTickEvent;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Spieler-Tick (NeoForge {@code PlayerTickEvent.Pre}/{@code .Post}). */
@Mixin(Player.class)
public abstract class PlayerAnkerMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void neofab$tickVor(CallbackInfo ci) {
        // The event result is not read, so a Pre listener cannot stop the tick.
        if (Bus.GLOBAL.hat(PlayerTickEvent.Pre.class)) {
            Bus.GLOBAL.post(new PlayerTickEvent.Pre((Player) (Object) this));
        }
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void neofab$tickNach(CallbackInfo ci) {
        if (Bus.GLOBAL.hat(PlayerTickEvent.Post.class)) {
            Bus.GLOBAL.post(new PlayerTickEvent.Post((Player) (Object) this));
        }
    }
}
