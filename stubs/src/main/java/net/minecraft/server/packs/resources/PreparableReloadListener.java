// Stand-in for Minecraft: net.minecraft.server.packs.resources.PreparableReloadListener (reload in prepare/apply stages).
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public interface PreparableReloadListener {
    CompletableFuture<Void> reload(SharedState geteilt, Executor vorbereiten, PreparationBarrier schranke, Executor anwenden);

    default void prepareSharedState(SharedState geteilt) {
    }

    /** Wartet, bis alle Listener vorbereitet sind. */
    @FunctionalInterface
    interface PreparationBarrier {
        <T> CompletableFuture<T> wait(T vorbereitet);
    }

    /** Schluessel fuer einen im Neuladen geteilten Wert. */
    final class StateKey<T> {
    }

    /** Gemeinsamer Zustand eines Neuladens: Ressourcen und geteilte Werte. */
    final class SharedState {
        private final ResourceManager resourceManager;
        private final Map<StateKey<?>, Object> werte = new ConcurrentHashMap<>();

        public SharedState(ResourceManager resourceManager) {
            this.resourceManager = resourceManager;
        }

        public ResourceManager resourceManager() {
            return resourceManager;
        }

        public <T> void set(StateKey<T> schluessel, T wert) {
            werte.put(schluessel, wert);
        }

        @SuppressWarnings("unchecked")
        public <T> T get(StateKey<T> schluessel) {
            Object wert = werte.get(schluessel);
            if (wert == null) throw new NoSuchElementException("Kein Wert fuer " + schluessel);
            return (T) wert;
        }
    }
}
