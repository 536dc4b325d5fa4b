/*
 * Applies the same per-item turn to the horizontal direction and yaw that a use-on context
 * reports, but only when the context is a BlockPlaceContext, so other item uses keep their
 * original values.
 */
package de.calsator.platzieren.mixin;

import de.calsator.platzieren.core.Rotation;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(UseOnContext.class)
public abstract class UseOnContextMixin {

    @Inject(method = "getHorizontalDirection", at = @At("RETURN"), cancellable = true)
    private void b7Platz$direction(CallbackInfoReturnable<Direction> ci) {
        if ((Object) this instanceof BlockPlaceContext self) {
            int drehung = Rotation.forPlacement(self.getPlayer(), self.getItemInHand());
            if (drehung != 0) {
                ci.setReturnValue(Rotation.rotate(ci.getReturnValue(), drehung));
            }
        }
    }

    @Inject(method = "getRotation", at = @At("RETURN"), cancellable = true)
    private void b7Platz$rotation(CallbackInfoReturnable<Float> ci) {
        if ((Object) this instanceof BlockPlaceContext self) {
            int drehung = Rotation.forPlacement(self.getPlayer(), self.getItemInHand());
            if (drehung != 0) {
                // Each step of the turn adds 90 degrees to the yaw, for example a turn of 1 on a
                // yaw of 10 gives 100.
                ci.setReturnValue(ci.getReturnValueF() + 90f * drehung);
            }
        }
    }
}
