/*
 * Turns the directions a block placement context reports by the amount Rotation.forPlacement
 * yields for the player and held item. Both injections run after the original method returns and
 * replace its result only when that amount is nonzero. The array variant also moves the opposite
 * of the clicked face to the front unless the click replaces the clicked block.
 */
package de.calsator.platzieren.mixin;

import de.calsator.platzieren.core.Rotation;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockPlaceContext.class)
public abstract class BlockPlaceContextMixin {

    @Inject(method = "getNearestLookingDirection", at = @At("RETURN"), cancellable = true)
    private void b7Platz$nearest(CallbackInfoReturnable<Direction> ci) {
        BlockPlaceContext self = (BlockPlaceContext) (Object) this;
        int drehung = Rotation.forPlacement(self.getPlayer(), self.getItemInHand());
        if (drehung != 0) {
            ci.setReturnValue(Rotation.rotate(ci.getReturnValue(), drehung));
        }
    }

    @Inject(method = "getNearestLookingDirections", at = @At("RETURN"), cancellable = true)
    private void b7Platz$nearestAll(CallbackInfoReturnable<Direction[]> ci) {
        BlockPlaceContext self = (BlockPlaceContext) (Object) this;
        if (self.getPlayer() == null) {
            return;
        }
        int drehung = Rotation.forPlacement(self.getPlayer(), self.getItemInHand());
        if (drehung == 0) {
            return;
        }

        // Rebuilds the order from the player's view instead of using the original result, so the
        // rotation comes first and the clicked-face reordering below is applied to the rotated
        // directions.
        Direction[] richtungen = Direction.orderedByNearest(self.getPlayer());
        for (int i = 0; i < richtungen.length; i++) {
            richtungen[i] = Rotation.rotate(richtungen[i], drehung);
        }

        // Die Gegenrichtung der angeklickten Seite an den Anfang stellen,
        // die Reihenfolge der uebrigen Richtungen bleibt erhalten.
        if (!self.replacingClickedOnBlock()) {
            Direction klickgegen = self.getClickedFace().getOpposite();
            int n = 0;
            // If the direction is not in the array, n ends at its length and nothing is moved.
            while (n < richtungen.length && richtungen[n] != klickgegen) {
                n++;
            }
            if (n > 0 && n < richtungen.length) {
                // Shifts the n entries before the match up by one, overwriting the match, then
                // puts it first; for [A, B, K, C] with K at n = 2 this gives [K, A, B, C]. When n
                // is 0 it is already first.
                System.arraycopy(richtungen, 0, richtungen, 1, n);
                richtungen[0] = klickgegen;
            }
        }

        ci.setReturnValue(richtungen);
    }
}
