/*
 * Routes damage-related LivingEntity methods through Bus.GLOBAL events so listeners can change
 * armour wear, air change, shield blocking, effect applicability and effect expiry. Each hook
 * first checks Bus.GLOBAL.hat and, with no listener, runs the vanilla call unchanged without
 * building an event. The two shield hooks share a per-thread slot: the inner hook stores the event
 * it posted, and the outer wrapper around applyItemBlocking reads and clears that slot to decide
 * the blocked amount it returns.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import de.calsator.neofab.Bus;
import de.calsator.neofab.haken.Haken;
import de.calsator.neofab.neoforge.common.damagesource.DamageContainer;
import de.calsator.neofab.neoforge.event.entity.living.ArmorHurtEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingBreatheEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingShieldBlockEvent;
import de.calsator.neofab.neoforge.event.entity.living.MobEffectEvent;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** NeoForge-Ereignisse im Leben: Rüstungshaltbarkeit, Luft, Schild, Wirkungen und Folgen. */
@Mixin(LivingEntity.class)
public abstract class LebenGefechtMixin {
  /**
   * Lässt ArmorHurtEvent den Haltbarkeitsschaden je Slot anpassen oder abbrechen;
   * Einträge entstehen nur, wenn ein Lauscher registriert ist.
   */
  @WrapMethod(method = "doHurtEquipment")
  private void neofab$ruestung(
      DamageSource quelle, float schaden, EquipmentSlot[] slots, Operation<Void> folge) {
    // Zero or negative damage, and the no-listener case, go straight to vanilla with the original
    // slot array.
    if (schaden <= 0f || !Bus.GLOBAL.hat(ArmorHurtEvent.class)) {
      folge.call(quelle, schaden, slots);
      return;
    }

    LivingEntity ziel = (LivingEntity)(Object)this;
    Map<EquipmentSlot, ArmorHurtEvent.ArmorEntry> eintraege =
        new EnumMap<>(EquipmentSlot.class);
    // Only slots holding a non-empty stack get an entry, and each entry starts at the full
    // incoming damage.
    for (EquipmentSlot slot : slots) {
      ItemStack stueck = ziel.getItemBySlot(slot);
      if (!stueck.isEmpty()) {
        eintraege.put(slot, new ArmorHurtEvent.ArmorEntry(stueck, schaden));
      }
    }
    // If every listed slot is empty, no event is posted and vanilla still runs once for the whole
    // array.
    if (eintraege.isEmpty()) {
      folge.call(quelle, schaden, slots);
      return;
    }
    // A cancelled event drops all equipment wear, because vanilla is not called at all.
    if (Bus.GLOBAL.post(new ArmorHurtEvent(eintraege, ziel, quelle)).isCanceled()) {
      return;
    }
    // Vanilla runs once per slot with that slot's own damage, so listeners can set a different
    // value for each piece, and a slot whose new damage is zero or below is skipped. Example: the
    // helmet set to 0 and the chestplate to 3 gives a single call, for the chestplate with 3.
    for (var eintrag : eintraege.entrySet()) {
      float rest = eintrag.getValue().newDamage;
      if (rest > 0f) {
        folge.call(quelle, rest, new EquipmentSlot[] {eintrag.getKey()});
      }
    }
  }

  /** Lässt LivingBreatheEvent den Luftverbrauch anpassen. */
  @WrapOperation(
      method = "baseTick",
      at =
          @At(
              value = "INVOKE",
              target = "Lnet/minecraft/world/entity/LivingEntity;decreaseAirSupply(I)I"))
  private int neofab$luftWeg(LivingEntity lebewesen, int alt, Operation<Integer> folge) {
    // The vanilla decrease runs first so its loss (alt - neu) can be handed to the event; the
    // return value is then rebuilt from alt, not from neu.
    int neu = folge.call(lebewesen, alt);
    if (!Bus.GLOBAL.hat(LivingBreatheEvent.class)) return neu;
    LivingBreatheEvent ereignis =
        Bus.GLOBAL.post(new LivingBreatheEvent(lebewesen, false, alt - neu, 4));
    // Example: alt 300 and vanilla 296 give a loss of 4; if canBreathe stays false and the consume
    // amount stays 4, the result is 296 as in vanilla. If a listener turns breathing on, alt plus
    // the refill amount is capped at getMaxAirSupply.
    return ereignis.canBreathe()
        ? Math.min(alt + ereignis.getRefillAirAmount(), lebewesen.getMaxAirSupply())
        : alt - ereignis.getConsumeAirAmount();
  }

  /** Lässt LivingBreatheEvent das Auffüllen der Luft anpassen. */
  @WrapOperation(
      method = "baseTick",
      at =
          @At(
              value = "INVOKE",
              target = "Lnet/minecraft/world/entity/LivingEntity;increaseAirSupply(I)I"))
  private int neofab$luftAuf(LivingEntity lebewesen, int alt, Operation<Integer> folge) {
    // Mirror of the decrease hook: the vanilla gain (neu - alt) is handed over as the refill
    // amount with zero consumption, and the same formula decides whether air rises, capped at the
    // maximum, or falls.
    int neu = folge.call(lebewesen, alt);
    if (!Bus.GLOBAL.hat(LivingBreatheEvent.class)) return neu;
    LivingBreatheEvent ereignis =
        Bus.GLOBAL.post(new LivingBreatheEvent(lebewesen, true, 0, neu - alt));
    return ereignis.canBreathe()
        ? Math.min(alt + ereignis.getRefillAirAmount(), lebewesen.getMaxAirSupply())
        : alt - ereignis.getConsumeAirAmount();
  }

  /** Merkt das Schildereignis des laufenden applyItemBlocking-Aufrufs je Thread. */
  private static final ThreadLocal<LivingShieldBlockEvent> neofab$schild = new ThreadLocal<>();

  /**
   * Liefert den geblockten Schaden aus dem Schildereignis, falls während des
   * Aufrufs eines gesendet wurde; sonst bleibt das vanilla-Ergebnis.
   */
  @WrapMethod(method = "applyItemBlocking")
  private float neofab$schildErgebnis(
      ServerLevel welt, DamageSource quelle, float schaden, Operation<Float> folge) {
    // Clearing before the call stops an event left from an earlier call on this thread from being
    // read; clearing after stops it leaking into the next call.
    neofab$schild.remove();
    float rest = folge.call(welt, quelle, schaden);
    LivingShieldBlockEvent ereignis = neofab$schild.get();
    neofab$schild.remove();
    // No stored event means the inner hook posted none, so the vanilla value stands. An unblocked
    // event yields 0, and a blocked one yields its blocked damage capped at the incoming damage:
    // 15 blocked of 10 incoming returns 10.
    return ereignis == null
        ? rest
        : ereignis.getBlocked() ? Math.min(schaden, ereignis.getBlockedDamage()) : 0f;
  }

  @WrapOperation(
      method = "applyItemBlocking",
      at =
          @At(
              value = "INVOKE",
              target =
                  "Lnet/minecraft/world/item/component/BlocksAttacks;hurtBlockingItem(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/InteractionHand;F)V"))
  private void neofab$schildTreffer(
      BlocksAttacks schilddaten,
      Level welt,
      ItemStack schild,
      LivingEntity lebewesen,
      InteractionHand hand,
      float vanillaAbnutzung,
      Operation<Void> folge,
      @Local(argsOnly = true) DamageSource quelle,
      @Local(argsOnly = true) float schaden) {
    if (!Bus.GLOBAL.hat(LivingShieldBlockEvent.class)) {
      // Ohne Lauscher bleibt der vanilla-Weg unverändert.
      folge.call(schilddaten, welt, schild, lebewesen, hand, vanillaAbnutzung);
      return;
    }
    DamageContainer behaelter = Haken.behaelter(lebewesen, quelle, schaden);
    var ereignis = Bus.GLOBAL.post(
        new LivingShieldBlockEvent(lebewesen, behaelter, vanillaAbnutzung, vanillaAbnutzung > 0));
    neofab$schild.set(ereignis);
    // When the event unblocks, the vanilla wear call is skipped as well, so the shield takes no
    // damage.
    if (!ereignis.getBlocked()) return;

    behaelter.setBlocked(ereignis.getBlockedDamage(), ereignis.shieldDamage());
    if (ereignis.schildGesetzt()) {
      // Ein vom Ereignis gesetzter Schildschaden ersetzt die vanilla-Abnutzung.
      if (ereignis.shieldDamage() > 0 && schild.isDamageableItem()) {
        schild.hurtAndBreak(
            ereignis.shieldDamage(),
            lebewesen,
            hand == InteractionHand.MAIN_HAND
                ? EquipmentSlot.MAINHAND
                : EquipmentSlot.OFFHAND);
      }
      return;
    }
    // Without a shield damage set by the event, vanilla wear still runs, but with the event's
    // blocked damage in place of the vanilla wear amount.
    folge.call(schilddaten, welt, schild, lebewesen, hand, ereignis.getBlockedDamage());
  }

  /** Lässt MobEffectEvent.Applicable über die Anwendbarkeit einer Wirkung entscheiden. */
  @WrapMethod(method = "canBeAffected")
  private boolean neofab$effektErlaubt(MobEffectInstance wirkung, Operation<Boolean> folge) {
    // APPLY and DO_NOT_APPLY decide outright; any other result falls back to the vanilla check.
    if (!Bus.GLOBAL.hat(MobEffectEvent.Applicable.class)) return folge.call(wirkung);
    var ereignis = new MobEffectEvent.Applicable((LivingEntity)(Object)this, wirkung, null);
    return switch (Bus.GLOBAL.post(ereignis).getResult()) {
      case APPLY -> true;
      case DO_NOT_APPLY -> false;
      default -> folge.call(wirkung);
    };
  }

  /** Meldet jede ablaufende Instanz einzeln vor vanillas Sammelaufräumer. */
  @WrapOperation(
      method = "tickEffects",
      at =
          @At(
              value = "INVOKE",
              target =
                  "Lnet/minecraft/world/entity/LivingEntity;onEffectsRemoved(Ljava/util/Collection;)V"))
  private void neofab$effektAus(
      LivingEntity lebewesen, Collection<MobEffectInstance> alle, Operation<Void> folge) {
    // Listeners cannot stop the removal: the results of the posts are ignored, and vanilla always
    // receives the full collection afterwards.
    if (Bus.GLOBAL.hat(MobEffectEvent.Expired.class)) {
      for (var wirkung : alle) {
        Bus.GLOBAL.post(new MobEffectEvent.Expired(lebewesen, wirkung));
      }
    }
    folge.call(lebewesen, alle);
  }
}
