/*
 * Adds the ICommonPacketListener port to the server-side common packet listener, like the client
 * mixin: send and hasChannel pass the listener itself to Netz.
 */
package de.calsator.neofab.zusatz.mixin;

import de.calsator.neofab.Netz;
import de.calsator.neofab.neoforge.common.extensions.ICommonPacketListener;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;

/** Gibt jedem serverseitigen Paket-Hörer den {@link ICommonPacketListener}-Port. */
@Mixin(ServerCommonPacketListenerImpl.class)
public abstract class ServerHoererMixin implements ICommonPacketListener {
    @Override
    public void send(CustomPacketPayload nutzlast) {
        // Netz gets this listener as the target to send through.
        Netz.sendeUeber(this, nutzlast);
    }

    @Override
    public boolean hasChannel(CustomPacketPayload.Type<?> typ) {
        return Netz.hatKanal(this, typ);
    }
}
