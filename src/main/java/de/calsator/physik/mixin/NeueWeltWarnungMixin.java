/*
 * Redirects the registry lifecycle query that onCreate makes when a new world is created, so that
 * call always yields Lifecycle.stable().
 */
package de.calsator.physik.mixin;

import com.mojang.serialization.Lifecycle;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.core.RegistryAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Meldet beim Anlegen einer neuen Welt immer einen stabilen
 * Registry-Reifegrad, damit CreateWorldScreen keine Experimentell-Warnung
 * zeigt.
 */
@Mixin(CreateWorldScreen.class)
public abstract class NeueWeltWarnungMixin {

    @Redirect(method = "onCreate",
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/core/RegistryAccess$Frozen;allRegistriesLifecycle()Lcom/mojang/serialization/Lifecycle;"))
    private Lifecycle b7physik$stabileWeltgenerierung(RegistryAccess.Frozen access) {
        // The frozen registry access is never consulted, so experimental registry state no longer
        // reaches this check in onCreate.
        return Lifecycle.stable();
    }
}
