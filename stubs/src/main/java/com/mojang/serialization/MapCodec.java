// Stand-in for DataFixerUpper: com.mojang.serialization.MapCodec (codec for fields inside a map).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * DataFixerUpper's MapCodec also extends CompressorHolder, implements MapDecoder and MapEncoder
 * and declares keys; this stub has only decode and encode, with no compressed form.
 */
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);
    public abstract <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix);

    /** Als eigenstaendiger Codec: liest und schreibt eine Karte. */
    public Codec<A> codec() {
        MapCodec<A> m = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return m.encode(input, ops, ops.mapBuilder()).build(prefix);
            }
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> m.decode(ops, map)).map(a -> Pair.of(a, input));
            }
            @Override public String toString() { return m.toString(); }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    @SuppressWarnings("unchecked")
    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        MapCodec<A> m = this;
        return new MapCodec<>() {
            @Override public <T> DataResult<S> decode(DynamicOps<T> ops, MapLike<T> input) {
                return m.decode(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }
            @Override public <T> RecordBuilder<T> encode(S input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                DataResult<A> a = (DataResult<A>) from.apply(input);
                if (a.isError()) return prefix.withError(a);
                return m.encode(a.getOrThrow(), ops, prefix);
            }
            @Override public String toString() { return m + "[umgeformt]"; }
        };
    }

    public MapCodec<A> validate(Function<A, DataResult<A>> check) { return flatXmap(check, check); }

    public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) { return DataResult.success(value.get()); }
            @Override public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return prefix; }
            @Override public String toString() { return "Unit"; }
        };
    }
}
