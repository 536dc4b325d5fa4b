/*
 * Holds a model's float, flag and string lists and defines two conversions for it: a Codec for
 * serialized formats such as NBT or JSON, and a StreamCodec for network buffers.
 */
package de.calsator.behelf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record ModellDaten(List<Float> floats, List<Boolean> flags, List<String> strings) {
    /**
     * Each key is optional and defaults to an empty list, so input missing a key decodes with that
     * list empty instead of failing.
     */
    public static final Codec<ModellDaten> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.listOf().optionalFieldOf("floats", List.of()).forGetter(ModellDaten::floats),
            Codec.BOOL.listOf().optionalFieldOf("flags", List.of()).forGetter(ModellDaten::flags),
            Codec.STRING.listOf().optionalFieldOf("strings", List.of()).forGetter(ModellDaten::strings))
            .apply(i, ModellDaten::new));

    /**
     * Writes floats, flags, then strings, each as a size-prefixed list, and reads back in the same
     * order.
     */
    public static final StreamCodec<ByteBuf, ModellDaten> STREAM = StreamCodec.composite(
            ByteBufCodecs.FLOAT.apply(ByteBufCodecs.list()), ModellDaten::floats,
            ByteBufCodecs.BOOL.apply(ByteBufCodecs.list()), ModellDaten::flags,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ModellDaten::strings,
            ModellDaten::new);
}
