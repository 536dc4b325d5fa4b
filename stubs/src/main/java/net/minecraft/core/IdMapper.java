// Stand-in for Minecraft: net.minecraft.core.IdMapper (ids handed out in order of adding).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IdMapper<T> implements IdMap<T> {
    private final Map<T, Integer> ids = new IdentityHashMap<>();
    private final List<T> werte = new ArrayList<>();

    public synchronized void add(T value) {
        // A repeated value is ignored here; Minecraft's IdMapper gives it the next id again.
        if (ids.putIfAbsent(value, werte.size()) == null) werte.add(value);
    }

    @Override public synchronized int getId(T value) { return ids.getOrDefault(value, DEFAULT); }
    @Override public synchronized T byId(int id) { return id >= 0 && id < werte.size() ? werte.get(id) : null; }
    @Override public synchronized int size() { return werte.size(); }
    @Override public synchronized Iterator<T> iterator() { return List.copyOf(werte).iterator(); }
}
