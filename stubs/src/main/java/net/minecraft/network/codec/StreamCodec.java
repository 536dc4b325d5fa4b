// Stand-in for Minecraft: net.minecraft.network.codec.StreamCodec (encode/decode pair over a buffer).
package net.minecraft.network.codec;

import java.util.function.Function;

public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {

    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public V decode(B buf) { return decoder.decode(buf); }
            @Override public void encode(B buf, V wert) { encoder.encode(buf, wert); }
        };
    }

    /** Zwei Felder nacheinander. */
    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                       StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                       java.util.function.BiFunction<T1, T2, C> bauen) {
        return of((buf, v) -> { c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); },
                buf -> bauen.apply(c1.decode(buf), c2.decode(buf)));
    }

    /** Drei Felder nacheinander. */
    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                           StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                           StreamCodec<? super B, T3> c3, Function<C, T3> g3,
                                                           com.mojang.datafixers.util.Function3<T1, T2, T3, C> bauen) {
        return of((buf, v) -> { c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); c3.encode(buf, g3.apply(v)); },
                buf -> { T1 a = c1.decode(buf); T2 b = c2.decode(buf); T3 c = c3.decode(buf); return bauen.apply(a, b, c); });
    }

    /** Sechs Felder nacheinander. */
    static <B, C, T1, T2, T3, T4, T5, T6> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1, StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3, StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            StreamCodec<? super B, T5> c5, Function<C, T5> g5, StreamCodec<? super B, T6> c6, Function<C, T6> g6,
            com.mojang.datafixers.util.Function6<T1, T2, T3, T4, T5, T6, C> bauen) {
        return of((buf, v) -> {
                    c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); c3.encode(buf, g3.apply(v));
                    c4.encode(buf, g4.apply(v)); c5.encode(buf, g5.apply(v)); c6.encode(buf, g6.apply(v));
                },
                buf -> {
                    T1 a = c1.decode(buf); T2 b = c2.decode(buf); T3 c = c3.decode(buf);
                    T4 d = c4.decode(buf); T5 e = c5.decode(buf); T6 f = c6.decode(buf);
                    return bauen.apply(a, b, c, d, e, f);
                });
    }

    /** Ein fester Wert, der nichts schreibt. */
    static <B, V> StreamCodec<B, V> unit(V wert) {
        return of((buf, v) -> {
            if (!v.equals(wert)) throw new IllegalStateException("Can't encode '" + v + "', expected '" + wert + "'");
        }, buf -> wert);
    }

    /** Umformung eines Codecs (etwa zur Liste). */
    @FunctionalInterface
    interface CodecOperation<B, S, T> {
        StreamCodec<B, T> apply(StreamCodec<B, S> codec);
    }

    default <O> StreamCodec<B, O> apply(CodecOperation<B, V, O> op) { return op.apply(this); }

    /** Anderer Puffertyp (ungeprueft umgedeutet). */
    @SuppressWarnings("unchecked")
    default <S extends B> StreamCodec<S, V> cast() { return (StreamCodec<S, V>) this; }

    /** Wert umformen: hin beim Lesen, zurueck beim Schreiben. */
    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> hin, Function<? super O, ? extends V> zurueck) {
        StreamCodec<B, V> selbst = this;
        return new StreamCodec<>() {
            @Override public O decode(B buf) { return hin.apply(selbst.decode(buf)); }
            @Override public void encode(B buf, O wert) { selbst.encode(buf, zurueck.apply(wert)); }
        };
    }

    /** Anderen Puffertyp annehmen, der in den eigenen umgeformt wird. */
    default <O> StreamCodec<O, V> mapStream(Function<O, ? extends B> puffer) {
        StreamCodec<B, V> selbst = this;
        return new StreamCodec<>() {
            @Override public V decode(O buf) { return selbst.decode(puffer.apply(buf)); }
            @Override public void encode(O buf, V wert) { selbst.encode(puffer.apply(buf), wert); }
        };
    }
}
