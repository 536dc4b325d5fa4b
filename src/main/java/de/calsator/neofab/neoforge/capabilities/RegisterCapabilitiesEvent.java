/*
 * Bus event whose registerBlockEntity puts a provider for a block entity type straight into a
 * capability's lookup map.
 */
package de.calsator.neofab.neoforge.capabilities;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class RegisterCapabilitiesEvent extends Event {

  public <T, C, B extends BlockEntity> void registerBlockEntity(
      final BlockCapability<T, C> capability,
      final BlockEntityType<B> be,
      final ICapabilityProvider<? super B, C, T> anbieter) {
    // A later call with the same capability and type replaces the earlier provider.
    capability.anbieter.put(be, anbieter);
  }
}
