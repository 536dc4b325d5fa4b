/*
 * Wraps the player's ClientInput for listeners. The event is not cancellable, so listeners act
 * only by changing the input object.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.client.player.ClientInput;

/**
 * Die Bewegungseingabe des Spielers wurde fuer diesen Tick gelesen; Zuhoerer duerfen sie aendern,
 * bevor sie wirkt.
 */
public class MovementInputUpdateEvent extends Event {
    private final ClientInput input;

    /**
     * The input is handed out as the live object, so changes by listeners reach the player.
     */
    public MovementInputUpdateEvent(ClientInput input) {
        this.input = input;
    }

    /**
     * Returns the same instance the constructor received; no copy is made.
     */
    public ClientInput getInput() {
        return input;
    }
}
