/*
 * Adds two living-entity events around vanilla methods. LivingFallEvent is posted before fall
 * damage is applied, letting listeners cancel it or change the distance and multiplier. For
 * equipment changes, the incoming map is snapshotted and vanilla computes the changed slots; then
 * one LivingEquipmentChangeEvent is posted per changed slot, carrying the snapshot's old stack and
 * the new one.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import de.calsator.neofab.neoforge.event.entity.living.LivingFallEvent;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Living-Familie in LivingEntity: LivingFallEvent + LivingEquipmentChangeEvent.
 */
@Mixin(LivingEntity.class)
public abstract class LebenEreignisMixin {

    @WrapMethod(method = "causeFallDamage")
    private boolean neofab$fall(double strecke, float schadenFaktor, DamageSource quelle, Operation<Boolean> vanilla) {
        if (!Bus.GLOBAL.hat(LivingFallEvent.class)) return vanilla.call(strecke, schadenFaktor, quelle);
        LivingFallEvent fall = Bus.GLOBAL.post(new LivingFallEvent((LivingEntity) (Object) this, strecke, schadenFaktor));
        // A canceled fall returns false without calling vanilla, so this call applies no fall
        // damage.
        if (fall.isCanceled()) return false;
        // The listener-adjusted distance and multiplier replace the originals, while the damage
        // source is passed through unchanged.
        return vanilla.call(fall.getDistance(), fall.getDamageMultiplier(), quelle);
    }

    @WrapMethod(method = "collectEquipmentChanges")
    private Map<EquipmentSlot, ItemStack> neofab$ausruestung(Map<EquipmentSlot, ItemStack> ausruestung, Operation<Map<EquipmentSlot, ItemStack>> vanilla) {
        if (!Bus.GLOBAL.hat(LivingEquipmentChangeEvent.class)) return vanilla.call(ausruestung);
        // The snapshot is taken before vanilla runs, so old stacks reflect the map as it was
        // passed in. Null or empty input gives a fresh empty EnumMap, because EnumMap's copy
        // constructor throws on an empty non-EnumMap; all old stacks then default to EMPTY.
        Map<EquipmentSlot, ItemStack> alt = (ausruestung == null || ausruestung.isEmpty())
                ? new EnumMap<>(EquipmentSlot.class) : new EnumMap<>(ausruestung);
        Map<EquipmentSlot, ItemStack> diffs = vanilla.call(ausruestung);
        // A null result posts nothing. For example, vanilla returning {HEAD: helmet} posts one
        // event whose old value is the snapshot's HEAD stack, or EMPTY if absent, and whose new
        // value is the helmet.
        if (diffs != null) for (Map.Entry<EquipmentSlot, ItemStack> d : diffs.entrySet())
            Bus.GLOBAL.post(new LivingEquipmentChangeEvent((LivingEntity) (Object) this, d.getKey(),
                    alt.getOrDefault(d.getKey(), ItemStack.EMPTY), d.getValue()));
        // The vanilla result is returned as is, so listeners observe the changes but cannot alter
        // them here.
        return diffs;
    }
}
