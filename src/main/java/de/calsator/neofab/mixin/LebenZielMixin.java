package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.living.LivingChangeTargetEvent;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;

/** Letzte Gelegenheit, Mob-Ziele vor der Zustandsänderung zu ersetzen oder aufzuheben. */
@Mixin(Mob.class)
public abstract class LebenZielMixin {
  /** Ohne Lauscher wird kein Ereignis erzeugt und das Ziel direkt gesetzt. */
  @WrapMethod(method = "setTarget")
  private void neofab$ziel(LivingEntity ziel, Operation<Void> folge) {
    if (!Bus.GLOBAL.hat(LivingChangeTargetEvent.class)) {
      folge.call(ziel);
      return;
    }
    var ereignis =
        Bus.GLOBAL.post(
            new LivingChangeTargetEvent(
                (Mob)(Object)this, ziel, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET));
    // Cancelling keeps the previous target. Otherwise the target chosen by listeners, which may be
    // null, is set.
    if (!ereignis.isCanceled()) folge.call(ereignis.getNewAboutToBeSetTarget());
  }
}
