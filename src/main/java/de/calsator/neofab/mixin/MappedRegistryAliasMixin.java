/*
 * Six hooks run after vanilla returns, one for each of the get, getValue and containsKey lookups
 * by key or by identifier. Each acts only when Bruecke.ALIASE is non-empty and vanilla found
 * nothing (an empty Optional, null or false). It then asks Bruecke.alias for a replacement
 * identifier for this registry, repeats the same kind of lookup with it, and returns that result
 * instead.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bruecke;

import java.util.Optional;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Löst Aliase aus {@code Bruecke.ALIASE} auf, wenn eine Suche in
 * {@code MappedRegistry} nichts gefunden hat; ohne Aliase bleibt der
 * Vanilla-Lauf unverändert.
 */
@Mixin(MappedRegistry.class)
public abstract class MappedRegistryAliasMixin<T> {
  /**
   * These shadowed lookups let each hook repeat the search on the same registry, and calling them
   * runs the hooks below again.
   */
  @Shadow
  public abstract Optional<net.minecraft.core.Holder.Reference<T>> get(
      ResourceKey<T> key);

  @Shadow
  public abstract Optional<net.minecraft.core.Holder.Reference<T>> get(
      Identifier id);

  @Shadow
  public abstract T getValue(ResourceKey<T> key);

  @Shadow public abstract T getValue(Identifier id);

  @Shadow public abstract boolean containsKey(Identifier kennung);

  @Shadow
  public abstract boolean containsKey(ResourceKey<T> name);

  @Inject(method = "get(Lnet/minecraft/resources/ResourceKey;)Ljava/util/Optional;", at = @At("RETURN"), cancellable = true)
  private void neofab$getKey(ResourceKey<T> key, CallbackInfoReturnable<Optional<net.minecraft.core.Holder.Reference<T>>> cir) {
    if (Bruecke.ALIASE.isEmpty() || cir.getReturnValue().isPresent()) return;

    // Only the identifier part is aliased; the result is rebuilt into a key of the same registry.
    Identifier ersatz = Bruecke.alias(this, key.identifier());

    // A null result or an unchanged identifier stops here. Because the repeated lookup runs this
    // hook again, a replacement that is itself missing is aliased in turn until it is found or one
    // of these conditions holds.
    if (ersatz == null || ersatz.equals(key.identifier())) return;

    cir.setReturnValue(get(ResourceKey.create(key.registryKey(), ersatz)));
  }

  @Inject(method = "get(Lnet/minecraft/resources/Identifier;)Ljava/util/Optional;", at = @At("RETURN"), cancellable = true)
  private void neofab$getId(Identifier kennung, CallbackInfoReturnable<Optional<net.minecraft.core.Holder.Reference<T>>> cir) {
    if (Bruecke.ALIASE.isEmpty() || cir.getReturnValue().isPresent()) return;

    Identifier ersatz = Bruecke.alias(this, kennung);

    if (ersatz == null || ersatz.equals(kennung)) return;

    cir.setReturnValue(get(ersatz));
  }

  @Inject(method = "getValue(Lnet/minecraft/resources/ResourceKey;)Ljava/lang/Object;", at = @At("RETURN"), cancellable = true)
  private void neofab$wertKey(ResourceKey<T> key, CallbackInfoReturnable<T> cir) {
    // Besides the miss check, a null key returns at once, before key.identifier() would
    // dereference it.
    if (Bruecke.ALIASE.isEmpty() || cir.getReturnValue() != null || key == null) {
      return; }

    Identifier ersatz = Bruecke.alias(this, key.identifier());

    if (ersatz == null || ersatz.equals(key.identifier())) return;

    cir.setReturnValue(getValue(ResourceKey.create(key.registryKey(), ersatz)));
  }

  @Inject(method = "getValue(Lnet/minecraft/resources/Identifier;)Ljava/lang/Object;", at = @At("RETURN"), cancellable = true)
  private void neofab$wertId(Identifier kennung, CallbackInfoReturnable<T> cir) {
    if (Bruecke.ALIASE.isEmpty() || cir.getReturnValue() != null || kennung == null) {
      return; }

    Identifier ersatz = Bruecke.alias(this, kennung);

    if (ersatz == null || ersatz.equals(kennung)) return;

    cir.setReturnValue(getValue(ersatz));
  }

  @Inject(
      method = "containsKey(Lnet/minecraft/resources/Identifier;)Z",
      at = @At("RETURN"),
      cancellable = true)
  private void neofab$hatId(Identifier kennung, CallbackInfoReturnable<Boolean> cir) {
    // getReturnValueZ reads the primitive boolean result; true means vanilla found the identifier,
    // so nothing changes.
    if (Bruecke.ALIASE.isEmpty() || cir.getReturnValueZ()) return;
    Identifier ersatz = Bruecke.alias(this, kennung);
    if (ersatz == null || ersatz.equals(kennung)) return;
    cir.setReturnValue(containsKey(ersatz));
  }

  @Inject(
      method = "containsKey(Lnet/minecraft/resources/ResourceKey;)Z",
      at = @At("RETURN"),
      cancellable = true)
  private void neofab$hatKey(ResourceKey<T> key, CallbackInfoReturnable<Boolean> cir) {
    if (Bruecke.ALIASE.isEmpty() || cir.getReturnValueZ()) return;
    Identifier ersatz = Bruecke.alias(this, key.identifier());
    if (ersatz == null || ersatz.equals(key.identifier())) return;
    cir.setReturnValue(containsKey(ResourceKey.create(key.registryKey(), ersatz)));
  }
}
