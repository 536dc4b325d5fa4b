/*
 * Replaces the result of the injected ItemStack method with the integer component stored under
 * MaxDamage1201.TYPE, if that type has been set and the stack carries a value; otherwise the
 * original method runs.
 */
package de.calsator.behelf.mixin;

import de.calsator.behelf.f201.MaxDamage1201;
import de.calsator.behelf.port201.ItemComponents;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class MaxDamageMixin {

    @Inject(method = "m_41776_()I", at = @At("HEAD"), cancellable = true)
    private void b7behelf$maxDamage(CallbackInfoReturnable<Integer> cir) {
        // TYPE stays null until MaxDamage1201.set runs.
        if (MaxDamage1201.TYPE == null) return;
        Integer v = ItemComponents.get((ItemStack) (Object) this, MaxDamage1201.TYPE);
        // A null value leaves the original result in place.
        if (v != null) cir.setReturnValue(v);
    }
}
