/*
 * Carries the server's player list and an optional single player; getRelevantPlayers turns these
 * into the players who receive datapack contents.
 */
package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.bus.api.Event;

import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

/** Datapack-Inhalte werden an Spieler gesendet: an einen, der beitritt, oder nach einem Reload an alle. */
public class OnDatapackSyncEvent extends Event {

    private final PlayerList spielerListe;
    private final ServerPlayer spieler;

    public OnDatapackSyncEvent(PlayerList spielerListe, ServerPlayer spieler) {
        this.spielerListe = spielerListe;
        this.spieler = spieler;
    }

    /** Der eine Spieler, oder ohne ihn alle Spieler des Servers. */
    public Stream<ServerPlayer> getRelevantPlayers() {
        // A null spieler selects everyone currently in spielerListe; otherwise only that one
        // player, even if the list holds others.
        return spieler == null ? spielerListe.getPlayers().stream() : Stream.of(spieler);
    }
}
