// Stand-in for Minecraft: net.minecraft.util.ExtraCodecs (codec helpers; only the late-bound id mapper here).
package net.minecraft.util;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

public final class ExtraCodecs {
    private ExtraCodecs() {}

    /** Zuordnung Id <-> Wert, die nach dem Start gefuellt wird. */
    public static class LateBoundIdMapper<I, V> {
        private final BiMap<I, V> werte = HashBiMap.create();

        public LateBoundIdMapper<I, V> put(I id, V value) {
            if (werte.containsKey(id)) throw new IllegalArgumentException("Duplicate entry for " + id);
            werte.put(id, value);
            return this;
        }

        public V get(I id) { return werte.get(id); }
        public I getId(V value) { return werte.inverse().get(value); }
        public java.util.Set<I> keys() { return werte.keySet(); }
    }
}
