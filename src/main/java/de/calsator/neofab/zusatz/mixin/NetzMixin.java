package de.calsator.neofab.zusatz.mixin;

import de.calsator.neofab.neoforge.common.extensions.ICommonPacketListener;
import de.calsator.neofab.zusatz.Zusatz;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Laesst {@code Netz.zuhoerer(spieler)} den echten Paket-Hörer des Spielers liefern, sofern dieser ein
 * {@link ICommonPacketListener} ist; sonst bleibt es beim ursprünglichen Verhalten.
 */
@Mixin(targets = "de.calsator.neofab.Netz", remap = false)
public abstract class NetzMixin {
    /**
     * remap is false because the target is a mod class, not a Minecraft one. Without a set return
     * value, the original method runs unchanged.
     */
    @Inject(method = "zuhoerer", at = @At("HEAD"), cancellable = true, remap = false)
    private static void b7zusatz$echterZuhoerer(Player spieler, CallbackInfoReturnable<ICommonPacketListener> rueckgabe) {
        // A null or non-matching result fails instanceof and falls through to the original.
        if (Zusatz.zuhoerer(spieler) instanceof ICommonPacketListener treffer) {
            rueckgabe.setReturnValue(treffer);
        }
    }
}
