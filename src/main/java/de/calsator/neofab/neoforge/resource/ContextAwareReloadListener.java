/*
 * Base reload listener that keeps one registry lookup provider, set either from the reload's
 * shared state in prepareSharedState or directly through injectContext, whichever runs last.
 * Subclasses read it with getRegistryLookup, and the same value is returned through the
 * RegisterHalter method.
 */
package de.calsator.neofab.neoforge.resource;

import de.calsator.neofab.RegisterHalter;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public abstract class ContextAwareReloadListener implements PreparableReloadListener, RegisterHalter {

    private HolderLookup.Provider register;

    public static HolderLookup.Provider lookupAus(SharedState shared) {
        try {
            return shared.get(ResourceLoader.REGISTRY_LOOKUP_KEY);
        } catch (RuntimeException ignored) {
        }

        // Any runtime exception from the shared-state lookup is swallowed, so the stored provider
        // becomes null instead of failing the reload.
        return null;
    }

    public void prepareSharedState(SharedState shared) {
        register = lookupAus(shared);
    }

    public void injectContext(Object backend, HolderLookup.Provider lookup) {
        register = lookup;
    }

    protected final HolderLookup.Provider getRegistryLookup() {
        return register;
    }

    @Override
    public HolderLookup.Provider neofab$registerSicht() {
        return register;
    }
}
