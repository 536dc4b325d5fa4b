// Stand-in for Fabric API: net.fabricmc.fabric.api.attachment.v1.AttachmentType.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** Eine Anhang-Art; gebaut mit {@link AttachmentRegistry#create}. */
public interface AttachmentType<A> {
    Identifier identifier();

    /** Codec fuer das Speichern, null wenn nicht gespeichert. */
    Codec<A> persistenceCodec();

    default boolean isPersistent() {
        return persistenceCodec() != null;
    }

    /** Standardwert-Lieferant, null wenn keiner. */
    Supplier<A> initializer();

    boolean copyOnDeath();

    /** Netz-Codec, null wenn nicht synchronisiert. */
    StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec();

    AttachmentSyncPredicate syncPredicate();
}
