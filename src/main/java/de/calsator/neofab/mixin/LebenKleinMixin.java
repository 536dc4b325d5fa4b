/*
 * Lets Bus.GLOBAL listeners reshape healing and visibility and observe jumps; each hook adds
 * nothing when Bus.GLOBAL.hat reports no listener.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.living.LivingEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingHealEvent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** NeoForge-Ereignisse kleiner Leben-Zugangspunkte: Heilung, Sicht und Sprung. */
@Mixin(LivingEntity.class)
public abstract class LebenKleinMixin {
  /** Lässt LivingHealEvent die Heilmenge ändern oder die Heilung abbrechen. */
  @WrapMethod(method = "heal")
  private void neofab$heilen(float menge, Operation<Void> folge) {
    if (!Bus.GLOBAL.hat(LivingHealEvent.class)) {
      folge.call(menge);
      return;
    }
    var ereignis = Bus.GLOBAL.post(new LivingHealEvent((LivingEntity)(Object)this, menge));
    // A cancelled event skips vanilla healing entirely; otherwise vanilla heals by the event's
    // amount, which may differ from menge.
    if (!ereignis.isCanceled()) folge.call(ereignis.getAmount());
  }

  /** Lässt LivingVisibilityEvent den Sichtbarkeitswert anpassen. */
  @WrapMethod(method = "getVisibilityPercent")
  private double neofab$sichtbar(ServerLevel welt, Entity blick, Operation<Double> folge) {
    // Vanilla computes its value first and passes it into the event; the event's visibility
    // modifier then replaces that value outright.
    double grundwert = folge.call(welt, blick);
    return !Bus.GLOBAL.hat(LivingEvent.LivingVisibilityEvent.class)
        ? grundwert
        : Bus.GLOBAL.post(
                new LivingEvent.LivingVisibilityEvent((LivingEntity)(Object)this, blick, grundwert))
            .getVisibilityModifier();
  }

  /** Meldet jeden Sprung vom Boden als LivingJumpEvent. */
  @Inject(method = "jumpFromGround", at = @At("TAIL"))
  private void neofab$sprung(CallbackInfo ruecksprung) {
    // Injected at the tail, the event fires only after vanilla's jump code has run.
    if (Bus.GLOBAL.hat(LivingEvent.LivingJumpEvent.class)) {
      Bus.GLOBAL.post(new LivingEvent.LivingJumpEvent((LivingEntity)(Object)this));
    }
  }
}
