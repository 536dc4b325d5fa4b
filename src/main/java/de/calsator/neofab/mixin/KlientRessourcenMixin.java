/*
 * Posts ClientResourceLoadFinishedEvent at two points. It carries true at the end of the client's
 * onResourceLoadFinished, and false once each resource-pack reload's future completes.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.client.event.ClientResourceLoadFinishedEvent;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.GameLoadCookie;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class KlientRessourcenMixin {

    @Inject(method = "onResourceLoadFinished", at = @At("TAIL"))
    private void neofab$erstGeladen(GameLoadCookie cookie, CallbackInfo ci) {
        Bus.GLOBAL.post(new ClientResourceLoadFinishedEvent(true));
    }

    @ModifyReturnValue(method = "reloadResourcePacks(ZLnet/minecraft/client/GameLoadCookie;)Ljava/util/concurrent/CompletableFuture;",
            at = @At("RETURN"))
    private CompletableFuture<Void> neofab$neuGeladen(CompletableFuture<Void> zukunft) {
        Minecraft klient = (Minecraft) (Object) this;
        // The post is chained onto the returned future with the Minecraft instance as executor, so
        // listeners run on the client's own executor only after the reload finishes. Callers get a
        // future that completes after the post. If the reload future fails, the post is skipped
        // and the failure propagates.
        return zukunft.thenRunAsync(
                () -> Bus.GLOBAL.post(new ClientResourceLoadFinishedEvent(false)),
                klient);
    }
}
