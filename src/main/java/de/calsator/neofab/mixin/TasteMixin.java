package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.platform.InputConstants;

import org.spongepowered.asm.mixin.Mixin;

/**
 * verlinkt ungültige Tastencodes: negative Werte ergeben {@code false}, und eine
 * {@link IndexOutOfBoundsException} bei der Abfrage wird ebenfalls zu {@code false}.
 */
@Mixin(InputConstants.class)
public abstract class TasteMixin {

    @WrapMethod(method = "isKeyDown")
    private static boolean neofab$taste(int code, Operation<Boolean> original) {
        // Negative codes return false and never reach the original lookup.
        if (code < 0) return false;
        // Codes too large for the original lookup throw IndexOutOfBoundsException, which is
        // reported as not pressed.
        try {
            return original.call(code);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }
}
