package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;

/**
 * Allows listeners to change the mouse sensitivity and cinematic camera state used to turn the player.
 */
public class CalculatePlayerTurnEvent extends Event {
  private double empf;
  private boolean kino;

  /**
   * Both values start as given here. Each setter overwrites its value, so the last call wins.
   */
  public CalculatePlayerTurnEvent(final double empf, final boolean kino) {
    this.empf = empf;
    this.kino = kino;
  }

  public double getMouseSensitivity() {
    return empf;
  }

  public void setMouseSensitivity(final double empf) {
    this.empf = empf;
  }

  public boolean getCinematicCameraEnabled() {
    return kino;
  }

  public void setCinematicCameraEnabled(final boolean kino) {
    this.kino = kino;
  }
}
