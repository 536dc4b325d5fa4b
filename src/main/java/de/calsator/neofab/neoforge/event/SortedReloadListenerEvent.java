/*
 * Collects reload listeners under unique identifiers, together with before/after pairs, and
 * returns them as a list in which each listener follows the listeners it must run after.
 * addListener and addDependency only record data. geordnet filters the pairs against the
 * registered listeners, maps each listener to its predecessors and walks them depth-first in
 * registration order through besuchen. Pairs may therefore be added before or after their
 * listeners.
 */
package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.bus.api.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;

/**
 * Sammelt Reload-Listener samt Abhängigkeiten untereinander und liefert sie
 * in einer Reihenfolge, die diese Abhängigkeiten berücksichtigt.
 */
public abstract class SortedReloadListenerEvent extends Event
{
    final LinkedHashMap<Identifier, PreparableReloadListener> angemeldet = new LinkedHashMap<>();
    /**
     * Each array is {first, second}, meaning first runs before second.
     */
    final List<Identifier[]> abhaengig = new ArrayList<>();

    protected SortedReloadListenerEvent()
    {
    }

    public void addListener(Identifier identifier, PreparableReloadListener listener)
    {
        // A repeated identifier throws and leaves the first listener in place.
        if (this.angemeldet.containsKey(identifier))
        {
            throw new IllegalArgumentException("Reload-Listener doppelt: " + identifier);
        }
        this.angemeldet.put(identifier, listener);
    }

    /** "{@code first} muss im Reload vor {@code second} ausgeführt werden." */
    public void addDependency(Identifier first, Identifier second)
    {
        this.abhaengig.add(new Identifier[]{first, second});
    }

    /** Schreibgeschützte Sicht auf die registrierten Listener. */
    public Map<Identifier, PreparableReloadListener> getRegistry()
    {
        return Collections.unmodifiableMap(this.angemeldet);
    }

    /**
     * Topologische Ordnung, ausgehend von der Einfügereihenfolge; Abhängigkeiten auf unbekannte
     * Identifier werden ignoriert, Zyklen stillschweigend aufgebrochen.
     */
    public List<Map.Entry<Identifier, PreparableReloadListener>> geordnet()
    {
        List<Identifier> schluessel = new ArrayList<>(this.angemeldet.keySet());
        Map<Identifier, Set<Identifier>> nach = new HashMap<>();
        for (Identifier[] dep : this.abhaengig)
        {
            // Pairs naming an unregistered identifier are dropped here.
            if (this.angemeldet.containsKey(dep[0]) && this.angemeldet.containsKey(dep[1]))
            {
                // Keyed by the later listener, so visiting it first visits everything that must
                // precede it.
                nach.computeIfAbsent(dep[1], k -> new LinkedHashSet<>()).add(dep[0]);
            }
        }

        List<Identifier> ordnung = new ArrayList<>();
        Set<Identifier> fertig = new HashSet<>();
        Set<Identifier> wip = new HashSet<>();
        for (Identifier s : schluessel)
        {
            besuchen(s, nach, fertig, wip, ordnung);
        }

        List<Map.Entry<Identifier, PreparableReloadListener>> resultat = new ArrayList<>();
        for (Identifier s : ordnung)
        {
            resultat.add(Map.entry(s, this.angemeldet.get(s)));
        }
        return resultat;
    }

    private static void besuchen(Identifier id, Map<Identifier, Set<Identifier>> nach, Set<Identifier> fertig,
                                 Set<Identifier> wip, List<Identifier> ordnung)
    {
        // Ids already placed return at once. An id still on the current path means a cycle, and
        // returning here breaks it: with a-before-b and b-before-a registered as [a, b], the walk
        // gives [b, a].
        if (fertig.contains(id) || !wip.add(id))
        {
            return;
        }
        for (Identifier m : nach.getOrDefault(id, Set.of()))
        {
            besuchen(m, nach, fertig, wip, ordnung);
        }
        wip.remove(id);
        fertig.add(id);
        // The post-order append places each id after all predecessors reached from it.
        ordnung.add(id);
    }
}
