/*
 * Hooks the end of Register.allesEintragen, so attachment types get registered through
 * Zusatz.anhaengeEintragen right after the other registrations.
 */
package de.calsator.neofab.zusatz.mixin;

import de.calsator.neofab.zusatz.Zusatz;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Meldet am Ende von {@code Register.allesEintragen} zusätzlich die Anhangs-Typen an. */
@Mixin(targets = "de.calsator.neofab.Register", remap = false)
public abstract class RegisterMixin {
    /**
     * TAIL places the call just before the method returns; remap is off because the target is not
     * a Minecraft class.
     */
    @Inject(method = "allesEintragen", at = @At("TAIL"), remap = false)
    private static void b7zusatz$anhaenge(CallbackInfo info) {
        Zusatz.anhaengeEintragen();
    }
}
