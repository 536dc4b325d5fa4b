// Stand-in for Fabric API: net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** Registriert Anhang-Arten; eine id nur einmal. */
public final class AttachmentRegistry {
    private AttachmentRegistry() {}

    private static final Map<Identifier, AttachmentType<?>> ARTEN = new ConcurrentHashMap<>();

    public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> konfig) {
        Builder<A> b = new Builder<>();
        konfig.accept(b);
        Art<A> art = new Art<>(id, b.codec, b.initializer, b.copyOnDeath, b.syncCodec, b.syncPredicate);
        if (ARTEN.putIfAbsent(id, art) != null) {
            throw new IllegalArgumentException("Anhang " + id + " ist schon registriert");
        }
        return art;
    }

    /** Die Art zu id oder null (zum Lesen gespeicherter Anhaenge). */
    public static AttachmentType<?> get(Identifier id) {
        // Fabric API's public AttachmentRegistry has no lookup by id; this stub adds one, which
        // gives null for an id that was never registered.
        return ARTEN.get(id);
    }

    public static final class Builder<A> {
        private Codec<A> codec;
        private Supplier<A> initializer;
        private boolean copyOnDeath;
        private StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
        private AttachmentSyncPredicate syncPredicate;

        Builder() {}

        public Builder<A> initializer(Supplier<A> initializer) {
            this.initializer = initializer;
            return this;
        }

        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<A> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public Builder<A> syncWith(StreamCodec<? super RegistryFriendlyByteBuf, A> codec, AttachmentSyncPredicate predicate) {
            this.syncCodec = codec;
            this.syncPredicate = predicate;
            return this;
        }
    }

    private record Art<A>(Identifier identifier, Codec<A> persistenceCodec, Supplier<A> initializer,
            boolean copyOnDeath, StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec,
            AttachmentSyncPredicate syncPredicate) implements AttachmentType<A> {
        @Override
        public String toString() {
            return "AttachmentType[" + identifier + "]";
        }
    }
}
