/*
 * Collects a living entity's death drops into a list and posts LivingDropsEvent before any of them
 * spawn. At the head of dropAllDeathLoot the field receives a fresh list, but only when the event
 * has listeners, and neofab$todesBeute exposes that list. At return the field is cleared, the
 * event is posted with the list, and unless it is cancelled each entry is added to the level.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.BeuteSammler;
import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.living.LivingDropsEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sammelt die Beute eines Todes und feuert das Ereignis, bevor die Items in die
 * Welt fallen.
 */
@Mixin(LivingEntity.class)
public abstract class BeuteLebenMixin implements BeuteSammler {

    @Shadow
    protected int lastHurtByPlayerMemoryTime;

    @Unique
    private List<ItemEntity> neofab$tod;

    @Override
    public List<ItemEntity> neofab$todesBeute() {
        return this.neofab$tod;
    }

    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"))
    private void neofab$todVor(ServerLevel level, DamageSource quelle, CallbackInfo rueckruf) {
        // Without listeners the field stays null, so the getter returns null and nothing is posted
        // or spawned here.
        this.neofab$tod = Bus.GLOBAL.hat(LivingDropsEvent.class) ? new ArrayList<>() : null;
    }

    @Inject(method = "dropAllDeathLoot", at = @At("RETURN"))
    private void neofab$todNach(ServerLevel level, DamageSource quelle, CallbackInfo rueckruf) {
        List<ItemEntity> beute = this.neofab$tod;
        // The field is cleared before posting so that no stale list outlives this death.
        this.neofab$tod = null;
        if (beute == null) {
            return;
        }
        LivingDropsEvent ereignis = Bus.GLOBAL.post(new LivingDropsEvent(
                (LivingEntity) (Object) this, quelle, beute, this.lastHurtByPlayerMemoryTime > 0));
        // A cancelled event discards every collected entity, because none of them was added to the
        // level.
        if (ereignis.isCanceled()) {
            return;
        }
        for (ItemEntity eintrag : beute) {
            level.addFreshEntity(eintrag);
        }
    }
}
