/*
 * Wraps the future returned by ModelBakery.bakeModels so that its BakingResult passes through
 * Modelle.anpassen before any caller receives it.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import de.calsator.neofab.Modelle;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.resources.model.ModelBakery;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hängt sich hinter Vanillas Backschritt und reicht dessen Ergebnis durch
 * {@link Modelle#anpassen}.
 */
@Mixin(value = ModelBakery.class, priority = 1500)
public abstract class ModelBakeryMixin {

    /**
     * thenApply runs anpassen when the original future completes, and its return value replaces
     * the baking result.
     */
    @ModifyReturnValue(method = "bakeModels", at = @At("RETURN"))
    private CompletableFuture<ModelBakery.BakingResult> neofab$ergebnis(CompletableFuture<ModelBakery.BakingResult> original) {
        return original.thenApply(Modelle::anpassen);
    }
}
