/*
 * Detects when a respawn packet replaces the client's local player object, and posts
 * ClientPlayerNetworkEvent.Clone with the old and new players. The head hook records the current
 * player in a per-listener field. The return hook compares that with the player present afterwards
 * and then clears the field, so the two hooks must bracket the same handleRespawn call.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.client.event.ClientPlayerNetworkEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class KlientSpielerMixin {

    /**
     * Holds the player seen at the start of handleRespawn. It is non-null only between the two
     * hooks.
     */
    @Unique
    private LocalPlayer neofab$alt;

    @Inject(method = "handleRespawn", at = @At("HEAD"))
    private void neofab$vorher(ClientboundRespawnPacket paket, CallbackInfo ci) {
        this.neofab$alt = Minecraft.getInstance().player;
    }

    @Inject(method = "handleRespawn", at = @At("RETURN"))
    private void neofab$nachher(ClientboundRespawnPacket paket, CallbackInfo ci) {
        Minecraft klient = Minecraft.getInstance();
        // Posts only when both players exist and are different objects. A respawn that keeps the
        // same instance, or starts or ends with no player, posts nothing.
        if (this.neofab$alt != null && klient.player != null && klient.player != this.neofab$alt)
            if (Bus.GLOBAL.hat(ClientPlayerNetworkEvent.Clone.class))
                Bus.GLOBAL.post(new ClientPlayerNetworkEvent.Clone(klient.gameMode, this.neofab$alt, klient.player,
                        ((ClientPacketListener) (Object) this).getConnection()));
        // Reset after every respawn so the old player object is not kept referenced by the
        // listener.
        this.neofab$alt = null;
    }
}
