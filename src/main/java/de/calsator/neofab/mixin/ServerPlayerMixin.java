/*
 * Posts PlayerContainerEvent.Open after openMenu succeeds and PlayerContainerEvent.Close before
 * doCloseContainer runs. In both cases it posts only when containerMenu differs from the player's
 * own inventoryMenu.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.player.PlayerContainerEvent;

import java.util.OptionalInt;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Container-Lebenszyklus (NeoForge {@code PlayerContainerEvent}). */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {

    /**
     * At RETURN the result of openMenu is visible. An empty OptionalInt means no menu was opened,
     * so no event is posted.
     */
    @Inject(method = "openMenu", at = @At("RETURN"))
    private void neofab$auf(MenuProvider provider, CallbackInfoReturnable<OptionalInt> cir) {
        ServerPlayer self = (ServerPlayer) (Object) this;
        // The inventoryMenu check keeps the player's own inventory from being reported as an
        // opened container.
        if (cir.getReturnValue().isPresent() && self.containerMenu != self.inventoryMenu) {
            Bus.GLOBAL.post(new PlayerContainerEvent.Open(self, self.containerMenu));
        }
    }

    /**
     * At HEAD the close has not yet happened, so containerMenu still refers to the menu being
     * closed.
     */
    @Inject(method = "doCloseContainer", at = @At("HEAD"))
    private void neofab$zu(CallbackInfo ci) {
        ServerPlayer self = (ServerPlayer) (Object) this;
        if (self.containerMenu != self.inventoryMenu) {
            Bus.GLOBAL.post(new PlayerContainerEvent.Close(self, self.containerMenu));
        }
    }
}
