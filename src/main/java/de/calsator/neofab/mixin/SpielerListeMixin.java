/*
 * Posts the login and logout events from PlayerList. Login fires at the RETURN of placeNewPlayer,
 * after vanilla has set the player up. Logout fires at the HEAD of remove, before any vanilla
 * removal code runs. Both are posted even without listeners, and their results are ignored.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.player.PlayerEvent;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * verlinkt {@link PlayerEvent.PlayerLoggedInEvent} und
 * {@link PlayerEvent.PlayerLoggedOutEvent} an Eigenschaften von {@link PlayerList}.
 */
@Mixin(PlayerList.class)
public abstract class SpielerListeMixin {

    /**
     * RETURN means the event fires only when placeNewPlayer completes normally, not if it throws.
     */
    @Inject(method = "placeNewPlayer", at = @At("RETURN"))
    private void neofab$angemeldet(Connection verbindung,
                                   ServerPlayer spieler,
                                   CommonListenerCookie cookie,
                                   CallbackInfo info) {
        Bus.GLOBAL.post(new PlayerEvent.PlayerLoggedInEvent(spieler));
    }

    /**
     * HEAD means handlers run while the player has not yet been removed from the list.
     */
    @Inject(method = "remove", at = @At("HEAD"))
    private void neofab$abmelden(ServerPlayer spieler, CallbackInfo info) {
        Bus.GLOBAL.post(new PlayerEvent.PlayerLoggedOutEvent(spieler));
    }
}
