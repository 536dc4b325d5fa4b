package de.calsator.butcher.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * DataComponents. Perishable items store {@link Spoil} persistently and network-synced.
 * Balloons store their remaining air as an integer.
 *
 *  - {@code expiresAt == 0} → frozen.
 *  - otherwise {@code expiresAt} is the stored expiry time.
 */
public final class ModComponents {
    private ModComponents() {}

    /** Spoil deadline. {@code expiresAt==0} = frozen. See class doc. */
    public record Spoil(long expiresAt, long frozenRemaining) {
        /** True when {@code expiresAt} is 0. */
        public boolean frozen() { return this.expiresAt == 0L; }

        /**
         * expires_at is required, while frozen_remaining may be absent and then decodes as 0, so
         * saved stacks without that field still load.
         */
        public static final Codec<Spoil> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.LONG.fieldOf("expires_at").forGetter(Spoil::expiresAt),
                Codec.LONG.optionalFieldOf("frozen_remaining", 0L).forGetter(Spoil::frozenRemaining)
        ).apply(i, Spoil::new));
        /**
         * Both fields travel as variable-length longs, in constructor order; reordering the pairs
         * would swap the two values on the client.
         */
        public static final StreamCodec<ByteBuf, Spoil> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_LONG, Spoil::expiresAt,
                ByteBufCodecs.VAR_LONG, Spoil::frozenRemaining,
                Spoil::new
        );
    }

    /**
     * Both suppliers stay null until init() runs, so nothing may read them during class loading.
     */
    public static Supplier<DataComponentType<Spoil>> SPOIL;
    public static Supplier<DataComponentType<Integer>> BALLOON_AIR;

    static void init() {
        SPOIL = ModRegistries.COMPONENTS.registerComponentType("spoil", b -> b
                .persistent(Spoil.CODEC).networkSynchronized(Spoil.STREAM_CODEC));
        // Air is saved as a plain int and synced as a variable-length int.
        BALLOON_AIR = ModRegistries.COMPONENTS.registerComponentType("balloon_air", b -> b
                .persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    }
}
