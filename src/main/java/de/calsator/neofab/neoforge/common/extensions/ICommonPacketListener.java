/*
 * Declares the connection operations shared by server and client packet listeners. These are
 * sending packets or payloads, disconnecting with a reason, reaching the connection, and asking
 * whether a payload channel is known.
 */
package de.calsator.neofab.neoforge.common.extensions;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Die gemeinsame Seite der Paket-Hörer von Server und Klient. */
public interface ICommonPacketListener {

    void send(Packet<?> paket);

    void send(CustomPacketPayload nutzlast);

    void disconnect(Component grund);

    Connection getConnection();

    boolean hasChannel(CustomPacketPayload.Type<?> typ);
}
