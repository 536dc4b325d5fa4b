/*
 * Replaces KeyMapping's static set and click with loops over all key mappings in the options.
 * Every mapping bound to the given key is updated, not just one.
 */
package de.calsator.neofab.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mehrere Belegungen auf einer Taste (wie unter NeoForge): Druck, Loslassen und Klick gelten fuer
 * jede Belegung dieser Taste, nicht nur fuer die zuletzt angelegte. So bekommen behelf und physik
 * beide ihre E-Taste und klaeren den Vorrang selbst.
 */
@Mixin(KeyMapping.class)
public abstract class TastenBelegungMixin {

    /**
     * Shadow of the private press counter, reached on other instances by casting them to this
     * mixin class.
     */
    @Shadow private int clickCount;

    @Inject(method = "set", at = @At("HEAD"), cancellable = true)
    private static void neofab$setzen(InputConstants.Key taste, boolean unten, CallbackInfo ci) {
        // Compares against the currently bound key from Fabric's KeyMappingHelper. For example,
        // with two mappings on E, one press gives both setDown(true).
        for (KeyMapping k : Minecraft.getInstance().options.keyMappings)
            if (taste.equals(KeyMappingHelper.getBoundKeyOf(k))) k.setDown(unten);
        // Cancelling at HEAD means vanilla's own single-mapping update never runs.
        ci.cancel();
    }

    @Inject(method = "click", at = @At("HEAD"), cancellable = true)
    private static void neofab$klick(InputConstants.Key taste, CallbackInfo ci) {
        // Each matching mapping gains one click per call; if nothing matches, nothing changes.
        for (KeyMapping k : Minecraft.getInstance().options.keyMappings)
            if (taste.equals(KeyMappingHelper.getBoundKeyOf(k))) ((TastenBelegungMixin) (Object) k).clickCount++;
        ci.cancel();
    }
}
