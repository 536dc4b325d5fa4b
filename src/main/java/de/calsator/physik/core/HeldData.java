/*
 * Holds the codecs that save and sync a held ball's block state and its Info record. Saved block
 * states are read through the BlockStateReadCompat codec, which also takes legacy keys, and they
 * are sent over the network as numeric ids from the block-state registry.
 */
package de.calsator.physik.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Codecs for the data a held ball stores on its item. */
public final class HeldData {
    private HeldData() {}

    public static final Codec<BlockState> STATE_CODEC = BlockStateReadCompat.CODEC;
    public static final StreamCodec<ByteBuf, BlockState> STATE_STREAM =
            ByteBufCodecs.idMapper(Block.BLOCK_STATE_REGISTRY);

    /**
     * Per-held-ball state: class token ("" for a core ball) and the hits and legs counters.
     */
    public record Info(String cls, int hits, int legs) {
        /**
         * Default value; the saved codec also fills each missing field with these same values.
         */
        public static final Info NONE = new Info("", 0, 0);

        public static final Codec<Info> CODEC = RecordCodecBuilder.create(i -> i.group(
                        Codec.STRING.optionalFieldOf("cls", "").forGetter(v -> v.cls),
                        Codec.INT.optionalFieldOf("hits", 0).forGetter(v -> v.hits),
                        Codec.INT.optionalFieldOf("legs", 0).forGetter(v -> v.legs))
                .apply(i, Info::new));
        /**
         * The network form writes cls as UTF-8, then hits and legs as variable-length ints, and
         * reads them back in the same order.
         */
        public static final StreamCodec<ByteBuf, Info> STREAM = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8,
                Info::cls,
                ByteBufCodecs.VAR_INT,
                Info::hits,
                ByteBufCodecs.VAR_INT,
                Info::legs,
                Info::new);

        /**
         * Info is immutable, so this returns a copy with only the hits counter replaced.
         */
        public Info withHits(int h) {
            return new Info(cls, h, legs);
        }

        public Info withLegs(int l) {
            return new Info(cls, hits, l);
        }
    }
}
