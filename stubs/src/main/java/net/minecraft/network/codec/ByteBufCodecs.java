// Stand-in for Minecraft: net.minecraft.network.codec.ByteBufCodecs (basic stream codecs).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public interface ByteBufCodecs {
    /** CompoundTag im NBT-Binaerformat (ohne Namen). */
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(
            (buf, tag) -> {
                try (var aus = new ByteBufOutputStream(buf)) {
                    NbtIo.write(tag, aus);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            },
            buf -> {
                // Reads with no size quota in this stub; Minecraft reads network compounds through
                // a size-limited NbtAccounter.
                try (var ein = new ByteBufInputStream(buf)) {
                    return NbtIo.read(ein);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });

    /** Wert ueber seine Nummer in der Tabelle (beide Seiten brauchen dieselbe). */
    static <T> StreamCodec<ByteBuf, T> idMapper(net.minecraft.core.IdMap<T> tabelle) {
        return StreamCodec.of((buf, v) -> VAR_INT.encode(buf, tabelle.getId(v)), buf -> tabelle.byId(VAR_INT.decode(buf)));
    }

    /** Text: Laenge als VarInt, dann UTF-8. */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, s) -> { byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8); ByteBufCodecs.VAR_INT.encode(buf, b.length); buf.writeBytes(b); },
            buf -> { int n = ByteBufCodecs.VAR_INT.decode(buf); byte[] b = new byte[n]; buf.readBytes(b); return new String(b, java.nio.charset.StandardCharsets.UTF_8); });

    /** Liste: Anzahl, dann die Eintraege. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, java.util.List<V>> list() {
        return codec -> StreamCodec.of(
                (buf, l) -> { VAR_INT.encode(buf, l.size()); for (V v : l) codec.encode(buf, v); },
                buf -> { int n = VAR_INT.decode(buf); java.util.List<V> l = new java.util.ArrayList<>(n); for (int i = 0; i < n; i++) l.add(codec.decode(buf)); return l; });
    }

    /** Map: Anzahl, dann Schluessel und Wert. */
    static <B extends ByteBuf, K, V> StreamCodec<B, java.util.Map<K, V>> map(java.util.function.IntFunction<? extends java.util.Map<K, V>> neu,
            StreamCodec<? super B, K> keys, StreamCodec<? super B, V> values) {
        return StreamCodec.of(
                (buf, m) -> { VAR_INT.encode(buf, m.size()); m.forEach((k, v) -> { keys.encode(buf, k); values.encode(buf, v); }); },
                buf -> { int n = VAR_INT.decode(buf); java.util.Map<K, V> m = neu.apply(n); for (int i = 0; i < n; i++) m.put(keys.decode(buf), values.decode(buf)); return m; });
    }

    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);

    /** Ganzzahl mit variabler Laenge (7 Bit je Byte, hohes Bit: es folgt mehr). */
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(
            (buf, v) -> { int x = v; while ((x & ~0x7F) != 0) { buf.writeByte((x & 0x7F) | 0x80); x >>>= 7; } buf.writeByte(x); },
            buf -> { int x = 0, n = 0; byte b; do { b = buf.readByte(); x |= (b & 0x7F) << (7 * n++); } while ((b & 0x80) != 0 && n < 5); return x; });

    /**
     * Both varint readers in this stub stop silently at their byte cap (5 for VAR_INT above, 10
     * for VAR_LONG) and return what they have read; Minecraft's VarInt and VarLong readers throw
     * when a value runs longer.
     */
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(
            (buf, v) -> { long x = v; while ((x & ~0x7FL) != 0) { buf.writeByte((int) (x & 0x7F) | 0x80); x >>>= 7; } buf.writeByte((int) x); },
            buf -> { long x = 0; int n = 0; byte b; do { b = buf.readByte(); x |= (long) (b & 0x7F) << (7 * n++); } while ((b & 0x80) != 0 && n < 10); return x; });

    /** Vorhanden-Flag, dann der Wert. */
    static <B extends ByteBuf, V> StreamCodec<B, java.util.Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of(
                (buf, v) -> { buf.writeBoolean(v.isPresent()); v.ifPresent(x -> codec.encode(buf, x)); },
                buf -> buf.readBoolean() ? java.util.Optional.of(codec.decode(buf)) : java.util.Optional.empty());
    }
}
