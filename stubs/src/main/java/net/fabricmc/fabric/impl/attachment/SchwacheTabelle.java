// Stand-in for Fabric API: weak identity map from attachment targets (and other host objects) to their values (internals).
package net.fabricmc.fabric.impl.attachment;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Schwache Schluessel nach Identitaet (nicht equals: Entitaeten mit gleicher id, etwa der alte und
 * der neue Spieler nach dem Respawn, bleiben getrennt). Nicht synchronisiert.
 */
public final class SchwacheTabelle<V> {
    private final Map<Ref, V> werte = new HashMap<>();
    private final ReferenceQueue<Object> tot = new ReferenceQueue<>();

    public V get(Object schluessel) {
        aufraeumen();
        return werte.get(new Ref(schluessel, null));
    }

    public void put(Object schluessel, V wert) {
        aufraeumen();
        Ref probe = new Ref(schluessel, null);
        werte.remove(probe);
        werte.put(new Ref(schluessel, tot), wert);
    }

    public V computeIfAbsent(Object schluessel, Supplier<V> neu) {
        aufraeumen();
        Ref probe = new Ref(schluessel, null);
        V v = werte.get(probe);
        if (v == null) {
            v = neu.get();
            werte.put(new Ref(schluessel, tot), v);
        }
        return v;
    }

    private void aufraeumen() {
        for (Reference<?> r; (r = tot.poll()) != null; ) werte.remove(r);
    }

    private static final class Ref extends WeakReference<Object> {
        private final int hash;

        Ref(Object o, ReferenceQueue<Object> q) {
            super(o, q);
            hash = System.identityHashCode(o);
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Ref r)) return false;
            Object a = get();
            return a != null && a == r.get();
        }
    }
}
