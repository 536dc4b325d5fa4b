// Stand-in for Fabric API: reload-listener lists and a plain reload run (resource loader internals).
package net.fabricmc.fabric.impl.resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
    /** Ordnungen: Kennung -> Kennungen, die danach laufen. */
    private final Map<Identifier, Set<Identifier>> danach = new LinkedHashMap<>();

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
    public synchronized void addListenerOrdering(Identifier first, Identifier second) {
        if (first.equals(second)) throw new IllegalArgumentException("Ordnung mit sich selbst: " + first);
        danach.computeIfAbsent(first, k -> new LinkedHashSet<>()).add(second);
    }

    /** Topologisch nach den Ordnungen, sonst in Eintragsreihenfolge; ein Kreis wirft. */
    @Override
    public synchronized Map<Identifier, PreparableReloadListener> listeners() {
        Map<Identifier, Integer> vorher = new LinkedHashMap<>();
        for (Identifier id : listener.keySet()) vorher.put(id, 0);
        for (Map.Entry<Identifier, Set<Identifier>> e : danach.entrySet()) {
            if (!listener.containsKey(e.getKey())) continue;
            for (Identifier n : e.getValue()) if (vorher.containsKey(n)) vorher.merge(n, 1, Integer::sum);
        }
        Map<Identifier, PreparableReloadListener> sortiert = new LinkedHashMap<>();
        while (sortiert.size() < listener.size()) {
            Identifier frei = null;
            for (Map.Entry<Identifier, Integer> e : vorher.entrySet()) {
                if (e.getValue() == 0 && !sortiert.containsKey(e.getKey())) { frei = e.getKey(); break; }
            }
            if (frei == null) throw new IllegalStateException("Kreis in den Reload-Ordnungen fuer " + art + ": " + danach);
            sortiert.put(frei, listener.get(frei));
            for (Identifier n : danach.getOrDefault(frei, Set.of())) vorher.computeIfPresent(n, (k, v) -> v - 1);
        }
        return Collections.unmodifiableMap(sortiert);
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
