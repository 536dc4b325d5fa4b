// Stand-in for Fabric API: net.fabricmc.fabric.api.client.model.loading.v1.PreparableModelLoadingPlugin.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.impl.client.model.loading.ModellLaden;
import net.minecraft.server.packs.resources.PreparableReloadListener;

/** Ein Plugin, dessen Daten vor jedem Modell-Laden nebenher geladen werden. */
@FunctionalInterface
public interface PreparableModelLoadingPlugin<T> {
    static <T> void register(DataLoader<T> loader, PreparableModelLoadingPlugin<T> plugin) {
        ModellLaden.eintragen(loader, plugin);
    }

    void initialize(T data, ModelLoadingPlugin.Context pluginContext);

    @FunctionalInterface
    interface DataLoader<T> {
        CompletableFuture<T> load(PreparableReloadListener.SharedState state, Executor executor);
    }
}
