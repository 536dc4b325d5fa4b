/*
 * Adds a field to SimplePreparableReloadListener that holds the registry lookup taken from the
 * reload's SharedState, so code holding the listener can read it after the reload starts. The
 * field is written at the start of each reload and exposed through two getters, one of which
 * implements RegisterHalter.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.RegisterHalter;
import de.calsator.neofab.neoforge.resource.ContextAwareReloadListener;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Merkt den Register-HolderLookup der
 * {@link net.minecraft.server.packs.resources.SimplePreparableReloadListener}
 * beim Neuladen, damit er nachtraeglich am Hoerer abrufbar ist
 * ({@link RegisterHalter}).
 */
@Mixin(SimplePreparableReloadListener.class)
public abstract class SimplePreparableReloadListenerMixin implements RegisterHalter {

    /**
     * Null until the first reload call, and each reload overwrites it.
     */
    @Unique private HolderLookup.Provider neofab$register;

    @Inject(method = "reload", at = @At("HEAD"))
    private void neofab$merken(PreparableReloadListener.SharedState state,
                               Executor backgroundExecutor,
                               PreparableReloadListener.PreparationBarrier barrier,
                               Executor gameExecutor,
                               CallbackInfoReturnable<CompletableFuture<Void>> cir) {
        // Runs at HEAD, so the lookup is stored before any of vanilla's reload work. Whatever
        // ContextAwareReloadListener.lookupAus returns is stored as is, including null.
        neofab$register = ContextAwareReloadListener.lookupAus(state);
    }

    /**
     * Returns the same field as neofab$registerSicht.
     */
    public HolderLookup.Provider getRegistryLookup() {
        return neofab$register;
    }

    @Override
    public HolderLookup.Provider neofab$registerSicht() {
        return neofab$register;
    }
}
