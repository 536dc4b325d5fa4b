package de.calsator.neofab.neoforge.client;

import net.minecraft.world.item.TooltipFlag;

/**
 * Client-side implementation of {@link TooltipFlag} that also carries the state of the modifier keys.
 */
public record ClientTooltipFlag(boolean advanced, boolean creative, boolean shiftDown, boolean controlDown, boolean altDown) implements TooltipFlag {

  @Override
  public boolean isAdvanced() {
    return advanced;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isCreative() {
    return creative;
  }

  /**
   * {@return true if the control key is down}
   */
  public boolean hasControlDown() {
    // Like the other accessors, this reports the value fixed when the record was built.
    return controlDown;
  }

  /**
   * {@return true if the shift key is down}
   */
  public boolean hasShiftDown() {
    return shiftDown;
  }

  /**
   * {@return true if the alt key is down}
   */
  public boolean hasAltDown() {
    return altDown;
  }

  /**
   * @param flag The tooltip flag
   * @return The given tooltip flag, unchanged
   */
  public static TooltipFlag of(TooltipFlag flag) {
    // A ClientTooltipFlag comes back only if the argument already was one. Do not rely on
    // instanceof after calling this.
    return flag;
  }
}
