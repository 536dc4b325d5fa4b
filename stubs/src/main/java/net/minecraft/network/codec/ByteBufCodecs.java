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
}
