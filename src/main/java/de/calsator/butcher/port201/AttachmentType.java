/*
 * Describes one kind of data attached to an owner: how its default is made, whether and how it is
 * written to NBT, whether it survives death and how it is sent to players. Builder gathers the
 * settings, and build() copies them into final fields. The type has no id until an
 * AttachmentRegister calls bind, which also enters it into a process-wide lookup by id. write and
 * read pick one of three storage paths in a fixed order: an explicit serializer, then
 * INBTSerializable, then a Codec.
 */
package de.calsator.butcher.port201;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.INBTSerializable;

import org.slf4j.Logger;

/**
 * Describes an attachment: its default value, how it is serialized, whether it is copied on
 * death and how it is synced to players.
 */
public final class AttachmentType<T> implements Supplier<AttachmentType<T>> {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Shared by every AttachmentRegister, so a given namespace and id can be bound only once in
     * the whole process.
     */
    private static final Map<ResourceLocation, AttachmentType<?>> BY_ID = new ConcurrentHashMap<>();

    static final BiPredicate<Object, ServerPlayer> SEND_TO_ALL = (owner, player) -> true;

    /**
     * Null until bind, so id() and toString report null before that.
     */
    private ResourceLocation id;

    final Function<Object, T> defaultValue;
    final Codec<T> codec;
    final Predicate<? super T> shouldSerialize;
    final boolean nbtSerializable;
    final boolean copyOnDeath;
    final StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;
    final BiPredicate<Object, ServerPlayer> syncPredicate;
    final IAttachmentSerializer<Tag, T> serializer;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.codec = builder.codec;
        this.shouldSerialize = builder.shouldSerialize;
        this.nbtSerializable = builder.nbtSerializable;
        this.copyOnDeath = builder.copyOnDeath;
        this.syncCodec = builder.syncCodec;
        this.syncPredicate = builder.syncPredicate;
        // The serializer's tag type is erased here, and write and read treat it as a plain Tag.
        this.serializer = (IAttachmentSerializer<Tag, T>) builder.serializer;
    }

    /**
     * The default value ignores its holder.
     */
    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        // The owner passed in is dropped, and the supplier is called once for each default
        // created.
        return new Builder<>(owner -> defaultValue.get());
    }

    public static <T> Builder<T> builderWithHolder(Function<Object, T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    /**
     * The value serializes itself through INBTSerializable.
     */
    public static <S extends INBTSerializable<? extends Tag>> Builder<S> serializable(Supplier<S> value) {
        // The value is expected to implement INBTSerializable. write casts it, and read fills a
        // fresh default from the tag.
        Builder<S> builder = new Builder<>(owner -> value.get());
        builder.nbtSerializable = true;
        return builder;
    }

    public static AttachmentType<?> byId(ResourceLocation id) {
        return BY_ID.get(id);
    }

    public static Collection<AttachmentType<?>> all() {
        return Collections.unmodifiableCollection(BY_ID.values());
    }

    /**
     * Returning itself lets a built type be passed straight to AttachmentRegister.register, which
     * takes a Supplier of AttachmentType.
     */
    @Override
    public AttachmentType<T> get() {
        return this;
    }

    public ResourceLocation id() {
        return id;
    }

    void bind(ResourceLocation id) {
        // Order matters: a second bind of the same object fails before the map is touched, and a
        // null id fails in requireNonNull before putIfAbsent runs.
        if (this.id != null) {
            throw new IllegalStateException("[port201] attachment type registered twice: " + this.id + " / " + id);
        }
        this.id = java.util.Objects.requireNonNull(id);
        if (BY_ID.putIfAbsent(id, this) != null) {
            throw new IllegalStateException("[port201] duplicate attachment id " + id);
        }
    }

    public boolean isSerializable() {
        // True when any one of the three storage paths is set. build uses the same test to reject
        // copyOnDeath without one.
        return serializer != null || codec != null || nbtSerializable;
    }

    public boolean isSynced() {
        return syncCodec != null;
    }

    public boolean shouldSendTo(Object owner, ServerPlayer player) {
        // A type without a sync codec never sends, whatever its predicate says. Otherwise
        // SEND_TO_ALL makes every player a target.
        return syncCodec != null && syncPredicate.test(owner, player);
    }

    T createDefault(Object owner) {
        return defaultValue.apply(owner);
    }

    /**
     * @return null when there is nothing to write or serializing fails
     */
    Tag write(T value, Object owner) {
        // Checked first, so a type with both a serializer and a codec uses only the serializer.
        // Its runtime errors are logged and turned into null.
        if (serializer != null) {
            try {
                return serializer.write(value, Attachments.provider(owner));
            } catch (RuntimeException e) {
                LOGGER.error("[port201] attachment {}: cannot serialize {}", id, value, e);
                return null;
            }
        }
        if (nbtSerializable) {
            // There is no try here, so an exception from serializeNBT reaches the caller, and
            // shouldSerialize is not consulted.
            return ((INBTSerializable<Tag>) value).serializeNBT();
        }
        // shouldSerialize only gates this codec path. For example, serialize(codec, v -> v != 0)
        // writes nothing for 0, and the method returns null.
        if (codec != null && shouldSerialize.test(value)) {
            var result = codec.encodeStart(NbtOps.f_128958_, value);
            var nbt = result.result();
            // An encode error leaves the result empty. The message is logged, with "?" as the
            // fallback, and null is returned.
            if (nbt.isEmpty()) {
                LOGGER.error("[port201] attachment {}: cannot encode {}: {}", id, value,
                        result.error().map(error -> error.message()).orElse("?"));
                return null;
            }
            return nbt.get();
        }
        return null;
    }

    T read(Object owner, Tag tag) {
        if (serializer != null) {
            try {
                return serializer.read(owner, tag, Attachments.provider(owner));
            } catch (RuntimeException e) {
                LOGGER.error("[port201] attachment {}: cannot deserialize {}", id, tag, e);
                return null;
            }
        }
        if (nbtSerializable) {
            // The tag is loaded into a newly created default for this owner, rather than the value
            // being built from the tag alone.
            T value = createDefault(owner);
            ((INBTSerializable<Tag>) value).deserializeNBT(tag);
            return value;
        }
        // With no storage path at all, stored data is ignored and null comes back.
        if (codec == null) {
            return null;
        }
        var result = codec.parse(NbtOps.f_128958_, tag);
        var value = result.result();
        if (value.isEmpty()) {
            // invalid stored data is logged and dropped
            LOGGER.warn("[port201] attachment {}: invalid stored data {} ({}), ignored",
                    id, tag, result.error().map(error -> error.message()).orElse("?"));
        }
        // Null covers both a tag that did not parse and a type with no storage path.
        return value.orElse(null);
    }

    @Override
    public String toString() {
        return "AttachmentType[" + id + "]";
    }

    public static final class Builder<T> {

        final Function<Object, T> defaultValue;
        Codec<T> codec;
        /**
         * Every value passes until serialize(codec, predicate) replaces this.
         */
        Predicate<? super T> shouldSerialize = value -> true;
        boolean nbtSerializable;
        boolean copyOnDeath;
        StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;
        BiPredicate<Object, ServerPlayer> syncPredicate = AttachmentType.SEND_TO_ALL;
        IAttachmentSerializer<?, T> serializer;

        Builder(Function<Object, T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            return serialize(codec, value -> true);
        }

        public Builder<T> serialize(Codec<T> codec, Predicate<? super T> shouldSerialize) {
            this.codec = codec;
            this.shouldSerialize = shouldSerialize;
            return this;
        }

        /**
         * Takes priority in write and read over a codec set by the other overloads, whichever is
         * called last.
         */
        public <S extends Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) {
            this.serializer = java.util.Objects.requireNonNull(serializer);
            return this;
        }

        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> payload) {
            return sync(AttachmentType.SEND_TO_ALL, payload);
        }

        /**
         * Both arguments must be non-null, and calling sync again replaces the earlier predicate
         * and codec.
         */
        public Builder<T> sync(BiPredicate<Object, ServerPlayer> predicate,
                               StreamCodec<? super RegistryFriendlyByteBuf, T> payload) {
            this.syncPredicate = java.util.Objects.requireNonNull(predicate);
            this.syncCodec = java.util.Objects.requireNonNull(payload);
            return this;
        }

        public AttachmentType<T> build() {
            // Same condition as isSerializable: a type copied on death must have some way to write
            // its value, and this fails at build time rather than at the first death.
            if (copyOnDeath && serializer == null && codec == null && !nbtSerializable) {
                throw new IllegalStateException("[port201] copyOnDeath needs a serializer");
            }
            return new AttachmentType<>(this);
        }
    }
}
