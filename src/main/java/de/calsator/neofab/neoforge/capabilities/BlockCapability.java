/*
 * Keeps a table of providers, keyed by block entity type, under an identifier, and looks values up
 * in it. RegisterCapabilitiesEvent writes into the package-private map. finde later picks a
 * provider by the block entity's type and asks it for the value. A registration is seen only by
 * lookups made after it.
 */
package de.calsator.neofab.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
  private final Identifier name;
  // Registered providers, keyed by block entity type
  final Map<BlockEntityType<?>, ICapabilityProvider<?, C, T>> anbieter = new HashMap<>();

  BlockCapability(final Identifier name) {
    this.name = name;
  }

  public static <T, C> BlockCapability<T, C> create(final Identifier name, final Class<T> typ,
                                                    final Class<C> kontext) {
    return new BlockCapability<>(name);
  }

  public Identifier name() {
    return this.name;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public T finde(final BlockEntity be, final C kontext) {
    if (be == null) return null;
    // The lookup matches the exact type object. Each type holds at most one provider, because a
    // later put replaces the earlier one.
    final ICapabilityProvider anbieter = this.anbieter.get(be.getType());
    if (anbieter == null) return null;
    return (T) anbieter.getCapability(be, kontext);
  }
}
