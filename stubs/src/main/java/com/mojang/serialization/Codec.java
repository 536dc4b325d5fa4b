// Stand-in for DataFixerUpper: com.mojang.serialization.Codec (encoder plus decoder, with the usual combinators).
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> extends Encoder<A>, Decoder<A> {

    // ---- Grundtypen ----
    Codec<Boolean> BOOL = Grund.BOOL;
    Codec<Byte> BYTE = Grund.BYTE;
    Codec<Short> SHORT = Grund.SHORT;
    Codec<Integer> INT = Grund.INT;
    Codec<Long> LONG = Grund.LONG;
    Codec<Float> FLOAT = Grund.FLOAT;
    Codec<Double> DOUBLE = Grund.DOUBLE;
    Codec<String> STRING = Grund.STRING;

    // ---- Erzeugen ----
    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) { return of(encoder, decoder, "Codec[" + encoder + " " + decoder + "]"); }
    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder, String name) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return encoder.encode(input, ops, prefix); }
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return decoder.decode(ops, input); }
            @Override public String toString() { return name; }
        };
    }

    static <A> Codec<A> unit(A value) { return unit(() -> value); }
    static <A> Codec<A> unit(Supplier<A> value) { return MapCodec.unit(value).codec(); }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> delegate) {
        return new Codec<>() {
            private Codec<A> c;
            private Codec<A> c() { if (c == null) c = delegate.get(); return c; }
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return c().encode(input, ops, prefix); }
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return c().decode(ops, input); }
        };
    }
    /**
     * The name argument is never used, so this codec keeps the default toString; DFU's recursive
     * codec shows the name in its toString.
     */
    static <A> Codec<A> recursive(String name, Function<Codec<A>, Codec<A>> wrapped) {
        Object[] halter = new Object[1];
        @SuppressWarnings("unchecked")
        Codec<A> selbst = lazyInitialized(() -> (Codec<A>) halter[0]);
        halter[0] = wrapped.apply(selbst);
        return selbst;
    }

    static <E> Codec<List<E>> list(Codec<E> element) { return list(element, 0, Integer.MAX_VALUE); }
    static <E> Codec<List<E>> list(Codec<E> element, int min, int max) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                if (input.size() < min || input.size() > max) return DataResult.error(() -> "Liste mit " + input.size() + " Eintraegen, erlaubt " + min + ".." + max);
                List<T> aus = new ArrayList<>();
                List<String> fehler = new ArrayList<>();
                for (E e : input) {
                    DataResult<T> r = element.encodeStart(ops, e);
                    r.resultOrPartial(fehler::add).ifPresent(aus::add);
                }
                // The prefix argument is ignored and a new list is returned; DFU's list codec
                // merges the encoded elements into the given prefix.
                T liste = ops.createList(aus.stream());
                return fehler.isEmpty() ? DataResult.success(liste) : DataResult.error(() -> String.join("; ", fehler), liste);
            }
            @Override public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(s -> {
                    List<E> werte = new ArrayList<>();
                    List<String> fehler = new ArrayList<>();
                    s.forEach(t -> element.parse(ops, t).resultOrPartial(fehler::add).ifPresent(werte::add));
                    List<E> liste = Collections.unmodifiableList(werte);
                    if (liste.size() < min || liste.size() > max) {
                        return DataResult.error(() -> "Liste mit " + liste.size() + " Eintraegen, erlaubt " + min + ".." + max);
                    }
                    Pair<List<E>, T> p = Pair.of(liste, input);
                    return fehler.isEmpty() ? DataResult.success(p) : DataResult.error(() -> String.join("; ", fehler), p);
                });
            }
            @Override public String toString() { return "List[" + element + "]"; }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> key, Codec<V> value) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                RecordBuilder<T> b = ops.mapBuilder();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<T> k = key.encodeStart(ops, e.getKey());
                    DataResult<T> v = value.encodeStart(ops, e.getValue());
                    if (k.isError()) { b.withError(k); continue; }
                    if (v.isError()) { b.withError(v); continue; }
                    b.add(k.getOrThrow(), v.getOrThrow());
                }
                return b.build(prefix);
            }
            @Override public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(s -> {
                    Map<K, V> m = new LinkedHashMap<>();
                    List<String> fehler = new ArrayList<>();
                    s.forEach(p -> {
                        var k = key.parse(ops, p.getFirst());
                        var v = value.parse(ops, p.getSecond());
                        if (k.isError()) fehler.add(k.error().get().message());
                        else if (v.isError()) fehler.add(v.error().get().message());
                        else m.put(k.getOrThrow(), v.getOrThrow());
                    });
                    Pair<Map<K, V>, T> p = Pair.of(Collections.unmodifiableMap(m), input);
                    return fehler.isEmpty() ? DataResult.success(p) : DataResult.error(() -> String.join("; ", fehler), p);
                });
            }
            @Override public String toString() { return "UnboundedMap[" + key + " -> " + value + "]"; }
        };
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(f -> first.encode(f, ops, prefix), s -> second.encode(s, ops, prefix));
            }
            @Override public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                var a = first.decode(ops, input);
                if (a.isSuccess()) return a.map(p -> p.mapFirst(Either::left));
                var b = second.decode(ops, input);
                if (b.isSuccess()) return b.map(p -> p.mapFirst(Either::right));
                return DataResult.error(() -> "Passt auf keine Seite: " + a.error().get().message() + "; " + b.error().get().message());
            }
            @Override public String toString() { return "Either[" + first + ", " + second + "]"; }
        };
    }

    /** Liest mit primary, sonst mit alternative; schreibt mit primary. */
    static <A> Codec<A> withAlternative(Codec<A> primary, Codec<? extends A> alternative) {
        return either(primary, alternative).xmap(e -> e.map(a -> a, a -> a), Either::left);
    }

    static <F, S> Codec<Pair<F, S>> pair(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(Pair<F, S> input, DynamicOps<T> ops, T prefix) {
                return second.encode(input.getSecond(), ops, prefix).flatMap(t -> first.encode(input.getFirst(), ops, t));
            }
            @Override public <T> DataResult<Pair<Pair<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                return first.decode(ops, input).flatMap(p1 -> second.decode(ops, p1.getSecond())
                        .map(p2 -> Pair.of(Pair.of(p1.getFirst(), p2.getFirst()), p2.getSecond())));
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) { return bereich(INT, min, max); }
    static Codec<Float> floatRange(float min, float max) { return bereich(FLOAT, min, max); }
    static Codec<Double> doubleRange(double min, double max) { return bereich(DOUBLE, min, max); }
    private static <N extends Number & Comparable<N>> Codec<N> bereich(Codec<N> c, N min, N max) {
        Function<N, DataResult<N>> pruef = n -> n.compareTo(min) >= 0 && n.compareTo(max) <= 0
                ? DataResult.success(n) : DataResult.error(() -> "Wert " + n + " ausserhalb " + min + ".." + max);
        return c.flatXmap(pruef, pruef);
    }

    // ---- Felder ----
    default MapCodec<A> fieldOf(String name) {
        Codec<A> c = this;
        return new MapCodec<>() {
            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T v = input.get(name);
                if (v == null) return DataResult.error(() -> "Schluessel fehlt: " + name + " in " + input);
                return c.parse(ops, v).mapError(m -> name + ": " + m);
            }
            @Override public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, c.encodeStart(ops, input));
            }
            @Override public String toString() { return "Field[" + name + ": " + c + "]"; }
        };
    }
    default MapCodec<Optional<A>> optionalFieldOf(String name) { return optional(name, false); }
    default MapCodec<Optional<A>> lenientOptionalFieldOf(String name) { return optional(name, true); }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optional(name, false).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
    default MapCodec<A> lenientOptionalFieldOf(String name, A defaultValue) {
        return optional(name, true).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
    private MapCodec<Optional<A>> optional(String name, boolean nachsichtig) {
        Codec<A> c = this;
        return new MapCodec<>() {
            @Override public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T v = input.get(name);
                // An entry whose value equals ops.empty() is read as absent in this stub; DFU's
                // optional field codec treats only a missing key that way and parses any value
                // that is present.
                if (v == null || v.equals(ops.empty())) return DataResult.success(Optional.empty());
                DataResult<A> r = c.parse(ops, v);
                if (r.isSuccess()) return r.map(Optional::of);
                if (nachsichtig) return DataResult.success(Optional.empty());
                return DataResult.error(() -> name + ": " + r.error().get().message(), Optional.empty());
            }
            @Override public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, c.encodeStart(ops, input.get())) : prefix;
            }
            @Override public String toString() { return "OptionalField[" + name + ": " + c + "]"; }
        };
    }

    // ---- Umformen ----
    default Codec<List<A>> listOf() { return list(this); }
    default Codec<List<A>> listOf(int min, int max) { return list(this, min, max); }
    default Codec<List<A>> sizeLimitedListOf(int max) { return list(this, 0, max); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }
    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }
    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> c = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> c.encode(a, ops, prefix));
            }
            @Override public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return c.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
            }
            @Override public String toString() { return c + "[umgeformt]"; }
        };
    }
    default Codec<A> validate(Function<A, DataResult<A>> check) { return flatXmap(check, check); }

    default Codec<A> orElse(A value) { return orElse(m -> {}, value); }
    default Codec<A> orElse(Consumer<String> onError, A value) {
        Codec<A> c = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return c.encode(input, ops, prefix); }
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                var r = c.decode(ops, input);
                if (r.isSuccess()) return r;
                onError.accept(r.error().get().message());
                return DataResult.success(Pair.of(value, input));
            }
        };
    }

    default Codec<A> withLifecycle(Lifecycle lifecycle) {
        Codec<A> c = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return c.encode(input, ops, prefix).setLifecycle(lifecycle); }
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return c.decode(ops, input).setLifecycle(lifecycle); }
        };
    }
    default Codec<A> stable() { return withLifecycle(Lifecycle.stable()); }

    // ---- Verteilen nach Typschluessel ----
    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatchMap(typeKey, type, codec).codec();
    }
    @SuppressWarnings("unchecked")
    default <E> MapCodec<E> dispatchMap(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> c = this;
        return new MapCodec<>() {
            @Override public <T> DataResult<E> decode(DynamicOps<T> ops, MapLike<T> input) {
                T t = input.get(typeKey);
                if (t == null) return DataResult.error(() -> "Typschluessel fehlt: " + typeKey + " in " + input);
                return c.parse(ops, t).flatMap(a -> {
                    MapCodec<? extends E> m = codec.apply(a);
                    if (m == null) return DataResult.error(() -> "Kein Codec fuer Typ " + a);
                    return ((MapCodec<E>) m).decode(ops, input);
                });
            }
            @Override public <T> RecordBuilder<T> encode(E input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                A a = type.apply(input);
                MapCodec<E> m = (MapCodec<E>) codec.apply(a);
                if (m == null) return prefix.withError(DataResult.error(() -> "Kein Codec fuer Typ " + a));
                prefix.add(typeKey, c.encodeStart(ops, a));
                return m.encode(input, ops, prefix);
            }
            @Override public String toString() { return "Dispatch[" + typeKey + ": " + c + "]"; }
        };
    }
}
