// Stand-in for DataFixerUpper: com.mojang.serialization.DynamicOps (reads and builds values of one data format T).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/**
 * Ein Format braucht: empty, createNumeric, createString, createList, createMap(Stream), getNumberValue,
 * getStringValue, getStream, getMapValues, mergeToList, mergeToMap, remove, convertTo.
 * Alles andere hat eine Vorgabe (typisierte create*-Methoden fuehren auf createNumeric).
 */
public interface DynamicOps<T> {
    T empty();
    default T emptyMap() { return createMap(Stream.empty()); }
    default T emptyList() { return createList(Stream.empty()); }

    <U> U convertTo(DynamicOps<U> outOps, T input);

    DataResult<Number> getNumberValue(T input);
    default Number getNumberValue(T input, Number defaultValue) { return getNumberValue(input).result().orElse(defaultValue); }
    T createNumeric(Number value);
    default T createByte(byte value) { return createNumeric(value); }
    default T createShort(short value) { return createNumeric(value); }
    default T createInt(int value) { return createNumeric(value); }
    default T createLong(long value) { return createNumeric(value); }
    default T createFloat(float value) { return createNumeric(value); }
    default T createDouble(double value) { return createNumeric(value); }

    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }
    default T createBoolean(boolean value) { return createByte((byte) (value ? 1 : 0)); }

    DataResult<String> getStringValue(T input);
    T createString(String value);

    DataResult<T> mergeToList(T list, T value);
    default DataResult<T> mergeToList(T list, List<T> values) {
        DataResult<T> r = DataResult.success(list);
        for (T v : values) r = r.flatMap(l -> mergeToList(l, v));
        return r;
    }
    DataResult<T> mergeToMap(T map, T key, T value);
    default DataResult<T> mergeToMap(T map, Map<T, T> values) {
        DataResult<T> r = DataResult.success(map);
        for (Map.Entry<T, T> e : values.entrySet()) r = r.flatMap(m -> mergeToMap(m, e.getKey(), e.getValue()));
        return r;
    }
    default DataResult<T> mergeToMap(T map, MapLike<T> values) {
        DataResult<T> r = DataResult.success(map);
        for (Pair<T, T> e : (Iterable<Pair<T, T>>) values.entries()::iterator) r = r.flatMap(m -> mergeToMap(m, e.getFirst(), e.getSecond()));
        return r;
    }

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);
    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(s -> {
            // With duplicate keys, the last value wins in this stub; DFU's getMap builds the map
            // with a collector that fails on duplicates and returns an error result.
            Map<T, T> m = new LinkedHashMap<>();
            s.forEach(p -> m.put(p.getFirst(), p.getSecond()));
            return MapLike.forMap(m, this);
        });
    }
    T createMap(Stream<Pair<T, T>> map);
    default T createMap(Map<T, T> map) { return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()))); }

    DataResult<Stream<T>> getStream(T input);
    default DataResult<Consumer<Consumer<T>>> getList(T input) { return getStream(input).map(s -> s.toList()::forEach); }
    T createList(Stream<T> input);

    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(s -> {
            List<T> l = s.toList();
            int[] a = new int[l.size()];
            for (int i = 0; i < a.length; i++) {
                var n = getNumberValue(l.get(i));
                if (n.isError()) return DataResult.error(() -> "Keine Zahlenliste: " + l);
                a[i] = n.getOrThrow().intValue();
            }
            return DataResult.success(IntStream.of(a));
        });
    }
    default T createIntList(IntStream input) { return createList(input.mapToObj(this::createInt)); }
    default DataResult<LongStream> getLongStream(T input) {
        return getStream(input).flatMap(s -> {
            List<T> l = s.toList();
            long[] a = new long[l.size()];
            for (int i = 0; i < a.length; i++) {
                var n = getNumberValue(l.get(i));
                if (n.isError()) return DataResult.error(() -> "Keine Zahlenliste: " + l);
                a[i] = n.getOrThrow().longValue();
            }
            return DataResult.success(LongStream.of(a));
        });
    }
    default T createLongList(LongStream input) { return createList(input.mapToObj(this::createLong)); }

    T remove(T input, String key);

    default boolean compressMaps() { return false; }

    default DataResult<T> get(T input, String key) { return getGeneric(input, createString(key)); }
    default DataResult<T> getGeneric(T input, T key) {
        return getMap(input).flatMap(m -> {
            T v = m.get(key);
            return v == null ? DataResult.error(() -> "Kein Schluessel " + key + " in " + input) : DataResult.success(v);
        });
    }
    default T set(T input, String key, T value) { return mergeToMap(input, createString(key), value).result().orElse(input); }
    default T update(T input, String key, Function<T, T> f) { return get(input, key).map(v -> set(input, key, f.apply(v))).result().orElse(input); }

    default RecordBuilder<T> mapBuilder() { return new RecordBuilder<>(this); }

    /** Hilfen fuer convertTo: Liste bzw. Karte in ein anderes Format uebertragen. */
    default <U> U convertList(DynamicOps<U> outOps, T input) {
        List<U> l = new ArrayList<>();
        getStream(input).result().ifPresent(s -> s.forEach(e -> l.add(convertTo(outOps, e))));
        return outOps.createList(l.stream());
    }
    default <U> U convertMap(DynamicOps<U> outOps, T input) {
        List<Pair<U, U>> l = new ArrayList<>();
        getMapValues(input).result().ifPresent(s -> s.forEach(e -> l.add(Pair.of(convertTo(outOps, e.getFirst()), convertTo(outOps, e.getSecond())))));
        return outOps.createMap(l.stream());
    }
}
