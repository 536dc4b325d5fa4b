/*
 * Makes Vivecraft's interactive hotbar module report inactive for the main hand while
 * HotbarSperre.sperren() is true. It does this by answering isActive from its first instruction,
 * before the module's own check runs.
 */
package de.calsator.physik.mixin.vivecraft;

import de.calsator.physik.client.vr.HotbarSperre;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hotbar-Sperre: Vivecrafts InteractiveHotbarModule bleibt fuer die Haupthand inaktiv, solange
 * {@link HotbarSperre#sperren()} es verlangt. Greift die Injection nicht, ist sie ein no-op (require = 0).
 */
@Pseudo
@Mixin(targets = "org.vivecraft.client_vr.gameplay.interact_modules.InteractiveHotbarModule", remap = false)
public abstract class TouchHotbarMixin {

    @Inject(method = "isActive(Lnet/minecraft/client/player/LocalPlayer;"
            + "Lnet/minecraft/world/InteractionHand;Lnet/minecraft/world/phys/Vec3;)Z",
            at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void b7physik$waffenhandSperre(LocalPlayer player, InteractionHand hand, Vec3 handPos,
                                           CallbackInfoReturnable<Boolean> cir) {
        // If HotbarSperre is missing or throws, no return value is set and Vivecraft's original
        // check runs unchanged.
        try {
            // Setting the return value to false cancels the original isActive. The off hand, and a
            // main hand while sperren() is false, fall through to the module's own logic. Because
            // the hand is tested first, sperren() is consulted only for the main hand.
            if (hand == InteractionHand.MAIN_HAND && HotbarSperre.sperren()) cir.setReturnValue(false);
        } catch (LinkageError | RuntimeException e) {
            // nie die Modulpruefung killen
        }
    }
}
