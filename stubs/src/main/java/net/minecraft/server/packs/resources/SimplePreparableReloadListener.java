// Stand-in for Minecraft: net.minecraft.server.packs.resources.SimplePreparableReloadListener (reload listener with prepare and apply steps).
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    @Override
    public final CompletableFuture<Void> reload(SharedState geteilt, Executor vorbereiten, PreparationBarrier schranke, Executor anwenden) {
        return schranke.wait(null).thenRunAsync(() -> {}, anwenden);
    }
}
