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
