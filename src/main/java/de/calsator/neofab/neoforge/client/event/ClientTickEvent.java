package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;

/**
 * Client tick event, split into {@link Pre} and {@link Post}.
 */
public class ClientTickEvent extends Event {

  /**
   * Neither phase nor the base class carries any data.
   */
  public static class Pre extends ClientTickEvent {
  }

  public static class Post extends ClientTickEvent {
  }
}
