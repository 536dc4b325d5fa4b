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
                try (var ein = new ByteBufInputStream(buf)) {
                    return NbtIo.read(ein);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });

    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    /** Ganzzahl mit variabler Laenge (7 Bit je Byte, hohes Bit: es folgt mehr). */
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(
            (buf, v) -> { int x = v; while ((x & ~0x7F) != 0) { buf.writeByte((x & 0x7F) | 0x80); x >>>= 7; } buf.writeByte(x); },
            buf -> { int x = 0, n = 0; byte b; do { b = buf.readByte(); x |= (b & 0x7F) << (7 * n++); } while ((b & 0x80) != 0 && n < 5); return x; });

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
