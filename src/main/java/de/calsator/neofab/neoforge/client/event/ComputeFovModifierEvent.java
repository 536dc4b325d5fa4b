package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.world.entity.player.Player;

/**
 * An event that can be used to change the FOV modifier for a player.
 * <p>
 * The existing modifier ({@link #getFovModifier}) is passed in the event;
 * listeners may set a new one ({@link #setNewFovModifier(float)}).
 */
public class ComputeFovModifierEvent extends Event {
  private final Player player;
  private final float alt;
  private final float skala;
  private float neu;

  /**
   * Both the original and the new modifier start as fovModifier, so without a setter call
   * getNewFovModifier equals getFovModifier.
   */
  public ComputeFovModifierEvent(final Player player, final float fovModifier, final float fovScale) {
    this.player = player;
    this.neu = fovModifier;
    this.alt = fovModifier;
    this.skala = fovScale;
  }

  /**
   * {@return the player whose Fov is being computed}
   */
  public Player getPlayer() {
    return player;
  }

  /**
   * {@return the Fov modifier used to calculate the camera Fov}
   */
  public float getFovModifier() {
    // This always returns the constructor value. setNewFovModifier does not change it.
    return alt;
  }

  /**
   * {@return the scale of the Fov modifier}
   */
  public float getFovScale() {
    return skala;
  }

  /**
   * {@return the new Fov modifier used to calculate the camera Fov}
   */
  public float getNewFovModifier() {
    return neu;
  }

  /**
   * Sets the new Fov modifier used to calculate the camera Fov
   */
  public void setNewFovModifier(final float neu) {
    this.neu = neu;
  }
}
