// Stand-in for Fabric API: reload-listener lists and a plain reload run (resource loader internals).
package net.fabricmc.fabric.impl.resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;

/** Die Listener einer Pack-Art und ihr Lauf. */
public final class Nachlader implements ResourceLoader {
    private static final Map<PackType, Nachlader> JE_ART = new ConcurrentHashMap<>();

    private final PackType art;
    private final Map<Identifier, PreparableReloadListener> listener = new LinkedHashMap<>();

    private Nachlader(PackType art) {
        this.art = art;
    }

    public static Nachlader fuer(PackType art) {
        return JE_ART.computeIfAbsent(art, Nachlader::new);
    }

    @Override
    public synchronized void registerReloadListener(Identifier id, PreparableReloadListener l) {
        if (listener.putIfAbsent(id, l) != null) {
            throw new IllegalArgumentException("Reload-Listener " + id + " fuer " + art + " schon eingetragen");
        }
    }

    @Override
    public synchronized Map<Identifier, PreparableReloadListener> listeners() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(listener));
    }

    /**
     * Laesst alle Listener der Pack-Art laufen: geteilter Zustand (mit der Register-Sicht unter
     * {@link ResourceLoader#REGISTRY_LOOKUP_KEY}), prepareSharedState, dann reload; die Schranke gibt
     * erst frei, wenn alle Listener vorbereitet sind. Mit {@code Runnable::run} als Ausfuehrer laeuft
     * alles auf dem rufenden Faden, das Ergebnis ist dann schon fertig.
     */
    public static CompletableFuture<Void> neuLaden(PackType art, ResourceManager ressourcen, HolderLookup.Provider register,
            Executor vorbereiten, Executor anwenden) {
        List<PreparableReloadListener> alle = new ArrayList<>(fuer(art).listeners().values());
        PreparableReloadListener.SharedState geteilt = new PreparableReloadListener.SharedState(ressourcen);
        if (register != null) geteilt.set(REGISTRY_LOOKUP_KEY, register);
        for (PreparableReloadListener l : alle) l.prepareSharedState(geteilt);
        CompletableFuture<Void> alleBereit = new CompletableFuture<>();
        AtomicInteger offen = new AtomicInteger(alle.size());
        if (alle.isEmpty()) return CompletableFuture.completedFuture(null);
        PreparableReloadListener.PreparationBarrier schranke = new PreparableReloadListener.PreparationBarrier() {
            @Override
            public <T> CompletableFuture<T> wait(T vorbereitet) {
                if (offen.decrementAndGet() == 0) alleBereit.complete(null);
                return alleBereit.thenApply(v -> vorbereitet);
            }
        };
        List<CompletableFuture<Void>> laeufe = new ArrayList<>();
        for (PreparableReloadListener l : alle) laeufe.add(l.reload(geteilt, vorbereiten, schranke, anwenden));
        return CompletableFuture.allOf(laeufe.toArray(CompletableFuture[]::new));
    }
}
