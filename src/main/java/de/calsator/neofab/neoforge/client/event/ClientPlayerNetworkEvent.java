package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;

/**
 * This class and its subclasses are fired when the client player is logged in or out of a game
 * or when the player instance is cloned.
 */
public class ClientPlayerNetworkEvent extends Event {
  private final LocalPlayer player;
  private final Connection con;

  protected ClientPlayerNetworkEvent(LocalPlayer player, Connection con) {
    this.player = player;
    this.con = con;
  }

  public LocalPlayer getPlayer() {
    return player;
  }

  public Connection getConnection() {
    return con;
  }

  /**
   * Fired when the client player logs in.
   */
  public static class LoggingIn extends ClientPlayerNetworkEvent {
    public LoggingIn(LocalPlayer player, Connection con) {
      super(player, con);
    }
  }

  /**
   * Fired when the client player logs out.
   */
  public static class LoggingOut extends ClientPlayerNetworkEvent {
    public LoggingOut(LocalPlayer player, Connection con) {
      super(player, con);
    }
  }

  /**
   * Fired when the client player is cloned.
   */
  public static class Clone extends ClientPlayerNetworkEvent {
    private final LocalPlayer alt;

    /**
     * The old player comes before the new one here. The mode argument is not stored.
     */
    public Clone(MultiPlayerGameMode mode, LocalPlayer alt, LocalPlayer player, Connection con) {
      super(player, con);
      this.alt = alt;
    }

    public LocalPlayer getOldPlayer() {
      return this.alt;
    }

    /**
     * This is the same object as getPlayer.
     */
    public LocalPlayer getNewPlayer() {
      return getPlayer();
    }
  }
}
