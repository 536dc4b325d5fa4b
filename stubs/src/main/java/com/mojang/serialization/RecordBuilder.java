// Stand-in for DataFixerUpper: com.mojang.serialization.RecordBuilder (collects the fields a MapCodec encodes).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;

/**
 * DataFixerUpper's RecordBuilder is an interface with several implementations; this stub is one
 * concrete class that keeps the fields in a list and merges them into a map only in build.
 */
public class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final List<Pair<T, T>> felder = new ArrayList<>();
    private DataResult<?> fehler; // erster Fehler, null wenn keiner

    public RecordBuilder(DynamicOps<T> ops) { this.ops = ops; }

    public DynamicOps<T> ops() { return ops; }

    public RecordBuilder<T> add(T key, T value) { felder.add(Pair.of(key, value)); return this; }
    public RecordBuilder<T> add(String key, T value) { return add(ops.createString(key), value); }
    public RecordBuilder<T> add(String key, DataResult<T> value) {
        value.resultOrPartial().ifPresent(v -> add(key, v));
        if (value.isError()) withError(value);
        return this;
    }
    public RecordBuilder<T> withError(DataResult<?> error) {
        if (fehler == null) fehler = error;
        else {
            DataResult<?> alt = fehler;
            fehler = DataResult.error(() -> alt.error().get().message() + "; " + error.error().get().message());
        }
        return this;
    }

    /** Fuegt die Felder in prefix ein (leer oder eine Karte). */
    public DataResult<T> build(T prefix) {
        DataResult<T> r;
        if (prefix == null || prefix.equals(ops.empty())) r = DataResult.success(ops.createMap(felder.stream()));
        else {
            r = DataResult.success(prefix);
            for (Pair<T, T> p : felder) r = r.flatMap(m -> ops.mergeToMap(m, p.getFirst(), p.getSecond()));
        }
        if (fehler == null) return r;
        DataResult<?> f = fehler;
        return DataResult.error(() -> f.error().get().message(), r.resultOrPartial().orElse(null));
    }
}
