/*
 * Routes item use and knockback through Bus.GLOBAL events for start, each tick, release, finish
 * and knockback. Start needs two hooks within one startUsingItem call: the HEAD inject posts the
 * event and stores its duration in neofab$dauer, and the later getUseDuration wrapper in that same
 * run reads the value and resets it. The tick hook writes the shadowed useItemRemaining, while the
 * finish and knockback hooks replace the values vanilla goes on with.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.living.LivingEntityUseItemEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingKnockBackEvent;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** NeoForge-Ereignisse zur Gegenstandsbenutzung und zum Rückstoß. */
@Mixin(LivingEntity.class)
public abstract class LivingEntityGebrauchMixin {
  @Shadow protected int useItemRemaining;

  @Shadow public abstract ItemStack getItemInHand(InteractionHand hand);

  @Shadow public abstract boolean isUsingItem();

  @Shadow public abstract int getUseItemRemainingTicks();

  @Shadow public abstract void stopUsingItem();

  /** Vom Start-Ereignis gesetzte Benutzungsdauer; -2 heißt: keine Überschreibung. */
  @Unique private int neofab$dauer = -2;

  @Inject(method = "startUsingItem", at = @At("HEAD"), cancellable = true)
  private void neofab$start(InteractionHand hand, CallbackInfo ruecksprung) {
    // Resetting first means a duration left by an aborted earlier start is never applied; -2 is
    // rejected by the wrapper's >= 0 check.
    neofab$dauer = -2;
    if (!Bus.GLOBAL.hat(LivingEntityUseItemEvent.Start.class)) return;
    var stack = getItemInHand(hand);
    // An empty hand, or an item already in use, posts no event and leaves the case to vanilla.
    if (stack.isEmpty() || isUsingItem()) return;
    var ziel = (LivingEntity)(Object)this;
    var ereignis =
        Bus.GLOBAL.post(
            new LivingEntityUseItemEvent.Start(
                ziel, stack, hand, stack.getUseDuration(ziel)));
    // A cancel or a negative duration aborts startUsingItem before vanilla does anything; 0 and
    // above are stored, so 0 is also kept as an override.
    if (ereignis.isCanceled() || ereignis.getDuration() < 0) {
      ruecksprung.cancel();
    } else {
      neofab$dauer = ereignis.getDuration();
    }
  }

  @ModifyExpressionValue(
      method = "startUsingItem",
      at =
          @At(
              value = "INVOKE",
              target = "Lnet/minecraft/world/item/ItemStack;getUseDuration(Lnet/minecraft/world/entity/LivingEntity;)I"))
  private int neofab$dauer(int grunddauer) {
    // Example: an event duration of 40 against vanilla's 32 returns 40, while the sentinel -2
    // returns 32. The reset limits the override to this single read.
    int dauer = neofab$dauer >= 0 ? neofab$dauer : grunddauer;
    neofab$dauer = -2;
    return dauer;
  }

  @Inject(method = "updateUsingItem", at = @At("HEAD"), cancellable = true)
  private void neofab$tick(ItemStack stack, CallbackInfo ruecksprung) {
    if (stack.isEmpty() || !Bus.GLOBAL.hat(LivingEntityUseItemEvent.Tick.class)) {
      return;
    }
    var ereignis =
        Bus.GLOBAL.post(
            new LivingEntityUseItemEvent.Tick(
                (LivingEntity)(Object)this, stack, getUseItemRemainingTicks()));
    // A cancel, or a remaining duration of 0 or less, ends the use at once and skips vanilla's
    // tick; otherwise the event's value overwrites the remaining ticks vanilla then works with.
    if (ereignis.isCanceled() || ereignis.getDuration() <= 0) {
      stopUsingItem();
      ruecksprung.cancel();
    } else {
      useItemRemaining = ereignis.getDuration();
    }
  }

  @WrapOperation(
      method = "releaseUsingItem",
      at =
          @At(
              value = "INVOKE",
              target = "Lnet/minecraft/world/item/ItemStack;releaseUsing(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/LivingEntity;I)V"))
  private void neofab$stop(
      ItemStack stack,
      Level welt,
      LivingEntity ziel,
      int verbrauchteDauer,
      Operation<Void> folge) {
    // With no listener, no event is built; otherwise releaseUsing runs only if the Stop event was
    // not cancelled.
    if (!Bus.GLOBAL.hat(LivingEntityUseItemEvent.Stop.class)
        || !Bus.GLOBAL
            .post(
                new LivingEntityUseItemEvent.Stop(
                    ziel, stack, verbrauchteDauer))
            .isCanceled()) {
      folge.call(stack, welt, ziel, verbrauchteDauer);
    }
  }

  @WrapOperation(
      method = "completeUsingItem",
      at =
          @At(
              value = "INVOKE",
              target = "Lnet/minecraft/world/item/ItemStack;finishUsingItem(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/LivingEntity;)Lnet/minecraft/world/item/ItemStack;"))
  private ItemStack neofab$fertig(
      ItemStack stack, Level welt, LivingEntity ziel, Operation<ItemStack> folge) {
    if (!Bus.GLOBAL.hat(LivingEntityUseItemEvent.Finish.class)) {
      return folge.call(stack, welt, ziel);
    }
    // The copy taken before vanilla finishes gives the event the stack as it was;
    // completeUsingItem receives the event's result stack, which is built from vanilla's result.
    var kopie = stack.copy();
    var ergebnis = folge.call(stack, welt, ziel);
    return Bus.GLOBAL.post(
            new LivingEntityUseItemEvent.Finish(
                ziel, kopie, getUseItemRemainingTicks(), ergebnis))
        .getResultStack();
  }

  @WrapMethod(
      method =
          "knockback(DDDLnet/minecraft/world/damagesource/DamageSource;FZ)V")
  private void neofab$rueckstoss(
      double stufe, double x, double z, DamageSource quelle, float schaden, boolean knockUp,
      Operation<Void> folge) {
    double stufeNeu = stufe;
    double xNeu = x;
    double zNeu = z;
    // Without a listener, the original strength and direction pass through. A cancelled event
    // skips knockback; otherwise its strength and ratios replace them. Strength goes through the
    // event as a float, so it comes back with float precision.
    if (Bus.GLOBAL.hat(LivingKnockBackEvent.class)) {
      var ereignis =
          Bus.GLOBAL.post(
              new LivingKnockBackEvent((LivingEntity)(Object)this, (float)stufe, x, z));
      if (ereignis.isCanceled()) return;
      stufeNeu = ereignis.getStrength();
      xNeu = ereignis.getRatioX();
      zNeu = ereignis.getRatioZ();
    }
    folge.call(stufeNeu, xNeu, zNeu, quelle, schaden, knockUp);
  }
}
