package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;

/**
 * Fired when client resources have finished loading.
 */
public class ClientResourceLoadFinishedEvent extends Event {
  private final boolean erst;

  /**
   * The flag is fixed here and reported unchanged by isInitial.
   */
  public ClientResourceLoadFinishedEvent(boolean erst) {
    this.erst = erst;
  }

  /**
   * @return {@code true} if the resource loading is the initial loading sequence
   */
  public boolean isInitial() {
    return erst;
  }
}
