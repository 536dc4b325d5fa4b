/*
 * Mixes the ICommonPacketListener port into the client's common packet listener, so shared code
 * can send custom payloads, ask about channels and disconnect without knowing the side. send and
 * hasChannel hand the listener itself to Netz; disconnect goes straight to the shadowed
 * connection.
 */
package de.calsator.neofab.zusatz.mixin;

import de.calsator.neofab.Netz;
import de.calsator.neofab.neoforge.common.extensions.ICommonPacketListener;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** Gibt jedem Klienten-Paket-Hörer den {@link ICommonPacketListener}-Port. */
@Mixin(ClientCommonPacketListenerImpl.class)
public abstract class KlientHoererMixin implements ICommonPacketListener {
    /**
     * The listener's own connection, shadowed so disconnect can close it directly.
     */
    @Shadow @Final protected Connection connection;

    @Override
    public void send(CustomPacketPayload nutzlast) {
        Netz.sendeUeber(this, nutzlast);
    }

    @Override
    public boolean hasChannel(CustomPacketPayload.Type<?> typ) {
        return Netz.hatKanal(this, typ);
    }

    @Override
    public void disconnect(Component grund) {
        connection.disconnect(grund);
    }
}
