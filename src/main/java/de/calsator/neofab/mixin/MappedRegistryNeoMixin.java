package de.calsator.neofab.mixin;

import net.minecraft.core.MappedRegistry;

import org.spongepowered.asm.mixin.Mixin;

/** Ergänzt Vanilla-Register um NeoForges {@code clear(boolean)}. */
@Mixin(MappedRegistry.class)
public abstract class MappedRegistryNeoMixin {
  /**
   * Present so callers of clear(boolean) resolve; the registry contents stay unchanged.
   */
  public void clear(boolean uebergabe) {
    // Absichtlich ohne Wirkung.
  }
}
