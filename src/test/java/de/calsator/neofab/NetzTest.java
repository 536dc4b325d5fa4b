/*
 * Sends probe payloads through the client and server packet distributors, with and without a
 * Leitung connection. It then reads what the probe's receivers recorded in the static
 * ProbeNetz.EMPFANGEN list. Each test clears that list first and always disconnects in finally, so
 * no connection leaks into other tests.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;
import de.calsator.neofab.neoforge.network.PacketDistributor;
import de.calsator.neofab.probe.ProbeNetz;

import java.util.List;

import net.fabricmc.fabric.impl.networking.Leitung;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Pakete gehen durch ihren StreamCodec zum Empfaenger der Gegenseite; ohne Gegenstelle verfallen sie. */
class NetzTest {

    @Test
    void paketDesKlientenErreichtDenServerEmpfaengerDurchDenCodec() {
        ServerPlayer spieler = Spiel.starter().spieler();
        // Static and shared across tests, so it must start empty for the list comparison.
        ProbeNetz.EMPFANGEN.clear();
        // Connects the in-process client to the test player; the second test shows that without
        // this step a packet is dropped.
        Leitung.verbinden(spieler, null);
        try {
            ProbeNetz.Hoch gesendet = new ProbeNetz.Hoch("hallo");
            ClientPacketDistributor.sendToServer(gesendet);
            // Nur der erste Empfaenger des Typs, mit dem sendenden Spieler, auf der Server-Seite.
            assertEquals(List.of(gesendet, "Spieler/SERVER"), ProbeNetz.EMPFANGEN);
            // The first entry is the payload, followed by the sender's name and side as
            // "Spieler/SERVER". The received payload is equal to the sent one but is a different
            // object, which shows it went through encoding and decoding.
            assertNotSame(gesendet, ProbeNetz.EMPFANGEN.get(0));
        } finally {
            Leitung.trennen();
        }
    }

    @Test
    void ohneGegenstelleVerfallenPakete() {
        ServerPlayer spieler = Spiel.starter().spieler();
        ProbeNetz.EMPFANGEN.clear();
        // Sent before verbinden, so there is no connection and this packet must be lost.
        ClientPacketDistributor.sendToServer(new ProbeNetz.Hoch("ohne Verbindung"));
        Leitung.verbinden(spieler, null);
        try {
            // Auf dem dedizierten Server behaelt das Shim keine Klient-Empfaenger.
            PacketDistributor.sendToPlayer(spieler, new ProbeNetz.Runter("an einen"));
            PacketDistributor.sendToAllPlayers(new ProbeNetz.Runter("an alle"));
            // Geprueft wird nur das erste Paket: ohne Server-Empfaenger dafuer geht auch das zweite nicht.
            ClientPacketDistributor.sendToServer(new ProbeNetz.Runter("falsche Richtung"), new ProbeNetz.Hoch("mit"));
        } finally {
            Leitung.trennen();
        }
        // An empty list shows that nothing got through: not the early send, not the two
        // server-to-client sends, and not the mixed batch.
        assertEquals(List.of(), ProbeNetz.EMPFANGEN);
    }
}
