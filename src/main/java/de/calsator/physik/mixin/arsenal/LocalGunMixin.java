package de.calsator.physik.mixin.arsenal;

import de.calsator.physik.client.vr.ArsenalVr;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Jedes gesendete Paket laeuft durch {@link ArsenalVr#zielPaket}, das es im VR-Modus ersetzen kann.
 * Greift die Injection nicht oder schlaegt der Aufruf fehl, geht das Paket unveraendert durch.
 */
@Mixin(targets = "de.morau.b7arsenal.client.state.LocalGun", remap = false)
public abstract class LocalGunMixin {

    /**
     * Swaps the argument at HEAD, so all of send works with whatever zielPaket returns.
     */
    @ModifyVariable(method = "send", at = @At("HEAD"), argsOnly = true, require = 0)
    private static CustomPacketPayload b7physik$vrZiel(CustomPacketPayload payload) {
        try {
            return ArsenalVr.zielPaket(payload);
        } catch (LinkageError | RuntimeException e) {
            // On any error the original payload is sent unchanged.
            return payload;
        }
    }
}
