/*
 * Describes one kind of per-object metadata: how its default value is created, how a value becomes
 * an NBT Tag and back, whether it is copied on death and how it is synced to players. Instances
 * come only from the nested Builder and are then bound once to a ResourceLocation, which also
 * enters them into a shared id table read by byId and all. write and read choose one storage path
 * in fixed priority: explicit serializer, then INBTSerializable, then Codec. Serializer and codec
 * failures are logged and yield null.
 */
package de.calsator.behelf.port201;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

/**
 * Objekt-Metadaten-Typ -- port201 {@code AttachmentType} für den 1.20.1-Backend-Pfad.
 * Werte werden per Serializer, Codec oder {@code INBTSerializable} als {@link Tag} abgelegt.
 */
public final class AttachmentType<T> implements Supplier<AttachmentType<T>> {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Filled only by bind; putIfAbsent there is what detects duplicate ids across all types.
     */
    private static final Map<ResourceLocation, AttachmentType<?>> BY_ID = new ConcurrentHashMap<>();
    /**
     * Default sync filter accepting every holder and player; it applies unless sync(predicate,
     * codec) sets another.
     */
    static final BiPredicate<Object, ServerPlayer> SEND_TO_ALL = (h, p) -> true;

    /**
     * Null until bind runs, so log messages and toString show null for an unbound type.
     */
    private ResourceLocation id;

    /**
     * Receives the holder, so builderWithHolder can derive the default from it; builder and
     * serializable ignore the argument.
     */
    final Function<Object, T> defaultValue;
    final Codec<T> codec;
    final Predicate<? super T> shouldSerialize;
    final boolean nbtSerializable;
    final boolean copyOnDeath;
    final StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;
    final BiPredicate<Object, ServerPlayer> syncPredicate;
    final IAttachmentSerializer<net.minecraft.nbt.Tag, T> serializer;

    private AttachmentType(Builder<T> b) {
        this.defaultValue = b.defaultValue;
        this.codec = b.codec;
        this.shouldSerialize = b.shouldSerialize;
        this.nbtSerializable = b.nbtSerializable;
        this.copyOnDeath = b.copyOnDeath;
        this.syncCodec = b.syncCodec;
        this.syncPredicate = b.syncPredicate;
        // The builder stores the serializer as IAttachmentSerializer<?, T>, bounded only by S
        // extends Tag in serialize, so narrowing it to Tag needs an unchecked cast.
        @SuppressWarnings("unchecked")
        IAttachmentSerializer<net.minecraft.nbt.Tag, T> ser =
                (IAttachmentSerializer<net.minecraft.nbt.Tag, T>) b.serializer;
        this.serializer = ser;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(holder -> defaultValue.get());
    }

    public static <T> Builder<T> builderWithHolder(Function<Object, T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public static <S extends net.minecraftforge.common.util.INBTSerializable<? extends net.minecraft.nbt.Tag>>
    Builder<S> serializable(Supplier<S> defaultValue) {
        Builder<S> b = new Builder<>(holder -> defaultValue.get());
        // With this flag, write and read call serializeNBT and deserializeNBT on the value itself
        // instead of using a codec.
        b.nbtSerializable = true;
        return b;
    }

    public static AttachmentType<?> byId(ResourceLocation id) {
        return BY_ID.get(id);
    }

    public static Collection<AttachmentType<?>> all() {
        return Collections.unmodifiableCollection(BY_ID.values());
    }

    @Override
    public AttachmentType<T> get() {
        return this;
    }

    public ResourceLocation id() {
        return id;
    }

    /** Bindet den Registry-Namen; doppelte Bindung oder doppelte Namen werfen. */
    void bind(ResourceLocation id) {
        if (this.id != null) {
            throw new IllegalStateException("[port201] attachment type registered twice: " + this.id + " / " + id);
        }
        // The id is assigned before the table check, so a type rejected as a duplicate still holds
        // that id and any further bind on it fails at the first check.
        this.id = Objects.requireNonNull(id);
        if (BY_ID.putIfAbsent(id, this) != null) {
            throw new IllegalStateException("[port201] duplicate attachment id " + id);
        }
    }

    public boolean isSerializable() {
        // The shouldSerialize predicate is not consulted here, so a codec-backed type counts as
        // serializable even if write returns null for some values.
        return serializer != null || codec != null || nbtSerializable;
    }

    public boolean isSynced() {
        return syncCodec != null;
    }

    public boolean shouldSendTo(Object target, ServerPlayer player) {
        // Without a sync codec nothing is sent, whatever the predicate says.
        return syncCodec != null && syncPredicate.test(target, player);
    }

    T createDefault(Object holder) {
        return defaultValue.apply(holder);
    }

    /** Serialisiert einen Wert zu einem {@link Tag}. Fehler des Serializers und Encode-Fehler
     *  werden geloggt und liefern {@code null}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    Tag write(T value, Object holder) {
        // The serializer takes precedence even when a codec or the nbtSerializable flag is also
        // set; its RuntimeExceptions become a logged null.
        if (serializer != null) {
            try {
                return serializer.write(value, Attachments.provider(holder));
            } catch (RuntimeException ex) {
                LOGGER.error("[port201] attachment {}: cannot serialize {}", id, value, ex);
                return null;
            }
        }
        if (nbtSerializable) {
            // No exception handling on this path: errors from serializeNBT reach the caller.
            return ((net.minecraftforge.common.util.INBTSerializable) value).serializeNBT();
        }
        // A value rejected by shouldSerialize falls through to null without a log entry; for
        // example, with serialize(codec, v -> v != 0) a value of 0 writes nothing.
        if (codec != null && shouldSerialize.test(value)) {
            DataResult<Tag> result = codec.encodeStart(NbtOps.f_128958_, value);
            Optional<Tag> tag = result.result();
            if (tag.isEmpty()) {
                LOGGER.error("[port201] attachment {}: cannot encode {}: {}", id, value,
                        result.error().map(DataResult.PartialResult::message).orElse("?"));
                return null;
            }
            return tag.get();
        }
        return null;
    }

    /** Liest einen abgelegten {@link Tag} zurück in einen Wert. Fehler des Serializers und
     *  unbrauchbare Codec-Daten werden geloggt und liefern {@code null}. */
    @SuppressWarnings("unchecked")
    T read(Object holder, Tag tag) {
        if (serializer != null) {
            try {
                return serializer.read(holder, tag, Attachments.provider(holder));
            } catch (RuntimeException ex) {
                LOGGER.error("[port201] attachment {}: cannot deserialize {}", id, tag, ex);
                return null;
            }
        }
        if (nbtSerializable) {
            // The tag is loaded into a fresh default from createDefault(holder); a default
            // supplier returning a shared instance would have that instance overwritten.
            T value = createDefault(holder);
            ((net.minecraftforge.common.util.INBTSerializable<Tag>) value).deserializeNBT(tag);
            return value;
        }
        // A type with no storage path reads every tag as null.
        if (codec == null) {
            return null;
        }
        DataResult<T> result = codec.parse(NbtOps.f_128958_, tag);
        Optional<T> value = result.result();
        if (value.isEmpty()) {
            // Unparseable data is only warned about and dropped as null rather than failing the
            // load.
            LOGGER.warn("[port201] attachment {}: invalid stored data {} ({}), ignored", id, tag,
                    result.error().map(DataResult.PartialResult::message).orElse("?"));
        }
        return value.orElse(null);
    }

    @Override
    public String toString() {
        return "AttachmentType[" + id + "]";
    }

    /** Fluenter Builder für {@code AttachmentType}. */
    public static final class Builder<T> {
        final Function<Object, T> defaultValue;

        Codec<T> codec;
        /**
         * Accepts every value unless serialize(codec, condition) replaces it.
         */
        Predicate<? super T> shouldSerialize = v -> true;
        boolean nbtSerializable;
        boolean copyOnDeath;
        StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;
        BiPredicate<Object, ServerPlayer> syncPredicate = SEND_TO_ALL;
        IAttachmentSerializer<?, T> serializer;

        Builder(Function<Object, T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            return serialize(codec, v -> true);
        }

        public Builder<T> serialize(Codec<T> codec, Predicate<? super T> condition) {
            // Setting a codec does not clear a serializer set earlier, and write and read ignore
            // the codec while one is present.
            this.codec = codec;
            this.shouldSerialize = condition;
            return this;
        }

        public <S extends Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) {
            this.serializer = Objects.requireNonNull(serializer);
            return this;
        }

        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            // Shorthand that sends to every player via SEND_TO_ALL.
            return sync(SEND_TO_ALL, codec);
        }

        public Builder<T> sync(BiPredicate<Object, ServerPlayer> predicate,
                               StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.syncPredicate = Objects.requireNonNull(predicate);
            this.syncCodec = Objects.requireNonNull(codec);
            return this;
        }

        public AttachmentType<T> build() {
            // copyOnDeath is checked only at build time: a type copied on death must have some way
            // to write its value, so one with no serializer, codec or nbtSerializable flag is
            // rejected.
            if (copyOnDeath && serializer == null && codec == null && !nbtSerializable) {
                throw new IllegalStateException("[port201] copyOnDeath needs a serializer");
            }
            return new AttachmentType<>(this);
        }
    }
}
