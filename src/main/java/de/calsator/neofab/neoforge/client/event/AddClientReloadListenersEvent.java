package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.neoforge.event.SortedReloadListenerEvent;

/**
 * Event used to register client reload listeners.
 */
public class AddClientReloadListenersEvent extends SortedReloadListenerEvent {
}
