// Stand-in for Minecraft: net.minecraft.core.MappedRegistry (the writable registry, kept in maps).
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;
import net.fabricmc.fabric.api.event.registry.FabricRegistry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T>, FabricRegistry {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> nachId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> nachWert = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> nachNummer = new ArrayList<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();
    /** Fabric-Aliase: alte Kennung -> neue. */
    private final Map<Identifier, Identifier> aliase = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) {
        // The lifecycle argument is dropped; Minecraft's MappedRegistry keeps it.
        this.key = key;
    }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, Lifecycle.stable());
    }

    public synchronized Holder.Reference<T> register(ResourceKey<T> k, T value) {
        if (value == null) throw new NullPointerException("Wert fuer " + k.identifier() + " ist null");
        // Only a repeated id is refused. A value registered under a second key is accepted and
        // takes over the by-value lookups, while Minecraft also rejects duplicate values. Nothing
        // ever freezes this registry, whereas Minecraft throws on writes once its registry is
        // frozen.
        if (nachId.containsKey(k.identifier()))
            throw new IllegalStateException("Doppelt im Register " + key.identifier() + ": " + k.identifier());
        Holder.Reference<T> ref = Holder.Reference.createStandAlone(this, k);
        ref.bindValue(value);
        nachId.put(k.identifier(), ref);
        nachWert.put(value, ref);
        nachNummer.add(ref);
        return ref;
    }

    /** Tags neu setzen (vom Tag-Leser). */
    public synchronized void bindTags(Map<TagKey<T>, List<Holder<T>>> neu) {
        Map<Holder.Reference<T>, List<TagKey<T>>> jeEintrag = new HashMap<>();
        tags.clear();
        neu.forEach((tag, liste) -> {
            tags.put(tag, new HolderSet.Named<>(tag, List.copyOf(liste)));
            for (Holder<T> h : liste)
                if (h instanceof Holder.Reference<T> r) jeEintrag.computeIfAbsent(r, x -> new ArrayList<>()).add(tag);
        });
        for (Holder.Reference<T> r : nachNummer) r.bindTags(jeEintrag.getOrDefault(r, List.of()));
    }

    @Override public synchronized void addAlias(Identifier old, Identifier newId) {
        if (nachId.containsKey(old)) throw new IllegalArgumentException("Alias " + old + " ist schon ein Eintrag in " + key.identifier());
        aliase.put(old, newId);
    }

    private Holder.Reference<T> finde(Identifier id) {
        if (id == null) return null;
        Holder.Reference<T> r = nachId.get(id);
        return r != null ? r : aliase.containsKey(id) ? nachId.get(aliase.get(id)) : null;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public Identifier getKey(T value) {
        Holder.Reference<T> r = nachWert.get(value);
        return r == null ? null : r.key().identifier();
    }

    @Override public Optional<ResourceKey<T>> getResourceKey(T value) {
        Holder.Reference<T> r = nachWert.get(value);
        return r == null ? Optional.empty() : Optional.of(r.key());
    }

    @Override public int getId(T value) {
        Holder.Reference<T> r = nachWert.get(value);
        return r == null ? -1 : nachNummer.indexOf(r);
    }

    @Override public T byId(int id) { return id >= 0 && id < nachNummer.size() ? nachNummer.get(id).value() : null; }
    @Override public int size() { return nachNummer.size(); }

    @Override public T getValue(ResourceKey<T> k) {
        Holder.Reference<T> r = k == null ? null : finde(k.identifier());
        return r == null ? null : r.value();
    }

    @Override public T getValue(Identifier id) {
        Holder.Reference<T> r = finde(id);
        return r == null ? null : r.value();
    }

    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return Optional.ofNullable(finde(k.identifier())); }
    @Override public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(finde(id)); }
    @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }
    @Override public boolean containsKey(Identifier id) { return finde(id) != null; }
    @Override public boolean containsKey(ResourceKey<T> k) { return finde(k.identifier()) != null; }

    @Override public Set<Identifier> keySet() { return Collections.unmodifiableSet(nachId.keySet()); }
    @Override public Set<ResourceKey<T>> registryKeySet() {
        return nachNummer.stream().map(Holder.Reference::key).collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }
    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> m = new LinkedHashMap<>();
        for (Holder.Reference<T> r : nachNummer) m.put(r.key(), r.value());
        return Collections.unmodifiableSet(m.entrySet());
    }
    @Override public Stream<T> stream() { return nachNummer.stream().map(Holder.Reference::value); }
    @Override public Iterator<T> iterator() { return stream().toList().iterator(); }

    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> r = nachWert.get(value);
        return r != null ? r : Holder.direct(value);
    }

    @Override public Stream<Holder.Reference<T>> listElements() { return List.copyOf(nachNummer).stream(); }
    @Override public Stream<HolderSet.Named<T>> listTags() { return List.copyOf(tags.values()).stream(); }

    public Collection<TagKey<T>> tagKeys() { return tags.keySet(); }

    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
