/*
 * Generates a setter for LivingEntity's noActionTime field, so other code can overwrite that
 * counter directly.
 */
package de.calsator.neofab.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Schreibzugriff auf den Untätigkeitszähler von LivingEntity. */
@Mixin(LivingEntity.class)
public interface LivingEntityUntaetigZugriff {
  @Accessor("noActionTime")
  void neofab$setNoActionTime(int anzahl);
}
