// Stand-in for Minecraft: net.minecraft.server.packs.resources.SimplePreparableReloadListener (reload listener with prepare and apply steps).
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    @Override
    public final CompletableFuture<Void> reload(SharedState geteilt, Executor vorbereiten, PreparationBarrier schranke, Executor anwenden) {
        // Both steps always get ProfilerFiller.EMPTY here, while Minecraft hands them the active
        // profiler.
        var profiler = net.minecraft.util.profiling.ProfilerFiller.EMPTY;
        return CompletableFuture.supplyAsync(() -> prepare(geteilt.resourceManager(), profiler), vorbereiten)
                .thenCompose(schranke::wait)
                .thenAcceptAsync(t -> apply(t, geteilt.resourceManager(), profiler), anwenden);
    }

    /** Vorbereitung (Dateien lesen). */
    protected abstract T prepare(ResourceManager manager, net.minecraft.util.profiling.ProfilerFiller profiler);

    /** Anwenden des Vorbereiteten. */
    protected abstract void apply(T prepared, ResourceManager manager, net.minecraft.util.profiling.ProfilerFiller profiler);
}
