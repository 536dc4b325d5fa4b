/*
 * Posts EntityTickEvent.Pre and EntityTickEvent.Post around every entity tick, each only when it
 * has listeners. It also gives NeoFabEntity's two lifecycle hooks empty default bodies.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.NeoFabEntity;
import de.calsator.neofab.neoforge.event.tick.EntityTickEvent;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Feuert die Ticker-Ereignisse rund um jeden Tick und bietet den
 * Lebenszyklus-Schnittpunkten leere Standardwerte.
 */
@Mixin(Entity.class)
public abstract class EntityMixin implements NeoFabEntity {

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void neofab$tickVor(CallbackInfo rueckruf) {
        // Checking for listeners first avoids creating an event. A cancelled Pre returns from tick
        // at its head, so the vanilla tick and the Post event are both skipped.
        if (Bus.GLOBAL.hat(EntityTickEvent.Pre.class)
                && Bus.GLOBAL.post(new EntityTickEvent.Pre((Entity) (Object) this)).isCanceled()) {
            rueckruf.cancel();
        }
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void neofab$tickNach(CallbackInfo rueckruf) {
        if (Bus.GLOBAL.hat(EntityTickEvent.Post.class)) {
            Bus.GLOBAL.post(new EntityTickEvent.Post((Entity) (Object) this));
        }
    }

    /**
     * Empty by default; the lifecycle hooks do nothing unless overridden.
     */
    @Override
    public void onAddedToLevel() {
    }

    @Override
    public void onRemovedFromLevel() {
    }
}
