/*
 * Describes an attachment through a Builder: a default factory, an optional Codec for saving, a
 * copy-on-death flag and an optional stream codec with a send predicate. anmelden turns these into
 * one Fabric attachment type, which fabric() returns afterwards and throws for before. Values from
 * a holder-dependent serializer load as a raw CompoundTag wrapped in AnhangGespeichert, and
 * alleAufloesen later replaces them with real values. Until then they are excluded from sync and
 * saved back as their original tag. Sync handlers send length-prefixed byte arrays that the
 * receiver decodes into AnhangVorlaeufig placeholders for later reading.
 */
package de.calsator.neofab.neoforge.attachment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import de.calsator.neofab.NeoFab;
import de.calsator.neofab.neoforge.common.util.ValueIOSerializable;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Deklariert einen Anhang ({@link #builder}): Standardbildung, optionale Speicherung, Kopieren bei Tod sowie
 * spielerweise Synchronisation. Mit {@link #anmelden} wird daraus ein Fabric-Anhang registriert.
 *
 * @param <T> Art des Anhangs.
 */
public final class AttachmentType<T> {

    /**
     * Builds the default value and may use the holder; builder(Supplier) ignores it.
     */
    final Function<IAttachmentHolder, T> standard;
    /**
     * Persistence codec; null means the attachment is not saved.
     */
    final Codec<T> codec;
    final boolean kopieren;
    /**
     * Network codec; null means the attachment is not synced, and then an is unused.
     */
    final StreamCodec<? super RegistryFriendlyByteBuf, T> netz;
    /**
     * Decides per holder and player whether a synced value is sent; it is checked only after the
     * chunk and unread-value tests in anmelden.
     */
    final AttachmentSyncPredicate an;

    /** Der registrierte Fabric-Anhang; bis {@link #anmelden} {@code null}. */
    private volatile net.fabricmc.fabric.api.attachment.v1.AttachmentType<T> fabric;

    /** Ob gespeicherte Werte erst mit dem Halter gelesen werden ({@link AnhangGespeichert}). */
    final boolean mitHalter;

    /**
     * Copies the builder's fields, so later changes to the builder do not affect this type.
     */
    private AttachmentType(Builder<T> builder) {
        this.standard = builder.standard;
        this.codec = builder.codec;
        this.kopieren = builder.kopieren;
        this.netz = builder.netz;
        this.an = builder.an;
        this.mitHalter = builder.mitHalter;
    }

    /** Alle angemeldeten Anhänge mit {@link #mitHalter}. */
    static final List<AttachmentType<?>> MIT_HALTER = new CopyOnWriteArrayList<>();

    /**
     * Ersetzt einen gespeicherten, noch ungelesenen Wert durch den gelesenen. Ist er nicht lesbar,
     * wird der Anhang entfernt.
     */
    @SuppressWarnings("unchecked")
    public void aufloesen(Object holder) {
        // Before registration, or for objects that are not both AttachmentTarget and
        // IAttachmentHolder, there is nothing to resolve.
        if (fabric == null || !(holder instanceof AttachmentTarget ziel)
            || !(holder instanceof IAttachmentHolder ah)) {
            return;
        }
        // Only values still in their stored, unread form are touched; already resolved values are
        // left alone, so repeated calls are harmless.
        if (ziel.getAttached(fabric) instanceof AnhangGespeichert gespeichert) {
            Object wert = gespeichert.lesen(ah);
            // lesen returns null on a read failure, and the attachment is then removed instead of
            // keeping an unusable placeholder.
            if (wert == null) {
                ziel.removeAttached(fabric);
            } else {
                ziel.setAttached(fabric, (T) wert);
            }
        }
    }

    /** Löst alle Anhänge mit Halter für das Objekt auf. */
    public static void alleAufloesen(Object holder) {
        // MIT_HALTER is a CopyOnWriteArrayList, so this loop is not disturbed by registrations
        // happening concurrently.
        for (AttachmentType<?> at : MIT_HALTER) at.aufloesen(holder);
    }

    /* -- Erstellung ------------------------------------------------------------- */

    public static <T> Builder<T> builder(Supplier<T> standard) {
        // Adapts the supplier to the holder-taking form; the holder passed to neu is ignored.
        return new Builder<>(h -> standard.get());
    }

    public static <T> Builder<T> builder(Function<IAttachmentHolder, T> standard) {
        return new Builder<>(standard);
    }

    public static <S extends ValueIOSerializable> Builder<S> serializable(Supplier<S> standard) {
        // Uses the holder-dependent serialize path, so these attachments load as AnhangGespeichert
        // and need alleAufloesen.
        return new Builder<>(h -> standard.get()).serialize(new IAttachmentSerializer<>() {
            @Override
            public S read(IAttachmentHolder holder, ValueInput zugang) {
                // Reading starts from a fresh default and lets it deserialize itself, so fields
                // absent from the data keep their default values.
                S ergebnis = standard.get();
                ergebnis.deserialize(zugang);
                return ergebnis;
            }

            @Override
            public boolean write(S attachment, ValueOutput zugang) {
                // Writing always reports success.
                attachment.serialize(zugang);
                return true;
            }
        });
    }

    /* -- Benutzung -------------------------------------------------------------- */

    public T neu(IAttachmentHolder holder) {
        // Every call creates a new value from the factory; nothing is cached.
        return standard.apply(holder);
    }

    public net.fabricmc.fabric.api.attachment.v1.AttachmentType<T> fabric() {
        if (fabric == null) {
            throw new IllegalStateException("Anhang nicht registriert");
        }
        return fabric;
    }

    /**
     * Registriert den Anhang bei Fabric. Weitere Aufrufe tun nichts.
     */
    public synchronized void anmelden(Identifier id) {
        // synchronized plus this check makes registration happen once; a second id is ignored.
        if (fabric != null) return;

        // Added before creation so that alleAufloesen covers this type as soon as it is
        // registered.
        if (mitHalter) MIT_HALTER.add(this);
        fabric = AttachmentRegistry.<T>create(id, b -> {
            if (codec != null) {
                b.persistent(codec);
            }
            if (kopieren) {
                b.copyOnDeath();
            }
            if (netz != null) {
                AttachmentSyncPredicate an = this.an;
                b.syncWith(netz, (holder, spieler) -> {
                    // Chunks, die dem Spieler noch gesendet werden, erhalten noch keine Anhang-Daten
                    if (holder instanceof LevelChunk chunk
                        && spieler.connection != null
                        && spieler.connection.chunkSender.isPending(chunk.getPos().pack())) {
                        // The chunk's attachment data waits until the chunk itself has been sent
                        // to that player.
                        return false;
                    }
                    // Noch ungelesene gespeicherte Werte werden nicht synchronisiert
                    if (mitHalter && holder.getAttached(fabric) instanceof AnhangGespeichert) {
                        // An unread AnhangGespeichert is not the real value type, so it is kept
                        // off the network until resolved.
                        return false;
                    }
                    // Only after both exclusions does the configured predicate decide.
                    return an.test(holder, spieler);
                });
            }
        });
    }

    /* --------------------------------------------------------------------------- */

    public static final class Builder<T> {

        private final Function<IAttachmentHolder, T> standard;
        private Codec<T> codec;
        private boolean kopieren;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> netz;
        private AttachmentSyncPredicate an;

        /** Wird durch {@link #serialize(IAttachmentSerializer)} gesetzt. */
        private boolean mitHalter;

        /**
         * The default factory is the only required part; every other option stays null or false
         * unless set.
         */
        Builder(Function<IAttachmentHolder, T> standard) {
            this.standard = standard;
        }

        public Builder<T> serialize(MapCodec<T> codec) {
            // The map codec is turned into a plain Codec so all serialize variants fill the same
            // field.
            this.codec = codec.codec();
            return this;
        }

        public Builder<T> serialize(MapCodec<T> codec, Predicate<? super T> bedarf) {
            this.codec = codec.codec();
            return this;
        }

        /**
         * Replaces any codec set earlier; the last serialize call wins, and this one does not
         * change mitHalter.
         */
        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder<T> serialize(IAttachmentSerializer<T> serializer) {
            // Marks the type so anmelden lists it in MIT_HALTER and the sync predicate skips
            // unread values.
            this.mitHalter = true;

            // Gespeichert wird als CompoundTag; gelesen wird erst mit dem Halter über AnhangGespeichert
            this.codec = (Codec<T>) (Codec<?>) CompoundTag.CODEC.<Object>xmap(
                tag -> new AnhangGespeichert(tag, serializer),
                wert -> {
                    // A value that was never resolved is saved as its original tag, so loading and
                    // saving without a holder loses no data.
                    if (wert instanceof AnhangGespeichert ag) return ag.tag();
                    TagValueOutput zugang = TagValueOutput.createWithContext(
                        ProblemReporter.DISCARDING, NeoFab.registerZugang());
                    // Writes into a fresh tag with the registry access from NeoFab; problems
                    // reported during the write are discarded.
                    serializer.write((T) wert, zugang);
                    return zugang.buildResult();
                });
            return this;
        }

        public Builder<T> copyOnDeath() {
            this.kopieren = true;
            return this;
        }

        /**
         * Sends to every player the other checks allow.
         */
        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.netz = codec;
            this.an = AttachmentSyncPredicate.all();
            return this;
        }

        public Builder<T> sync(BiPredicate<IAttachmentHolder, ServerPlayer> bedarf, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.netz = codec;
            // The cast assumes the holder is an IAttachmentHolder. Anything else throws
            // ClassCastException when sync is checked.
            this.an = (ah, spieler) -> bedarf.test((IAttachmentHolder) ah, spieler);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder<T> sync(AttachmentSyncHandler<T> serializer) {
            // The handler owns the byte layout, so its data is wrapped in a byte array the
            // receiver can hold until a holder and previous value are available.
            this.netz = new StreamCodec<RegistryFriendlyByteBuf, T>() {
                @Override
                public void encode(RegistryFriendlyByteBuf buf, T attachment) {
                    // In einen eigenen Puffer schreiben und als Byte-Array senden
                    RegistryFriendlyByteBuf vorab = new RegistryFriendlyByteBuf(Unpooled.buffer(), buf.registryAccess());
                    // The temporary buffer is released in finally even if the handler throws.
                    try {
                        // Always passes true for initialSync.
                        serializer.write(vorab, attachment, true);
                        byte[] bytes = new byte[vorab.readableBytes()];
                        vorab.readBytes(bytes);
                        buf.writeByteArray(bytes);
                    } finally {
                        vorab.release();
                    }
                }

                // The cast is unchecked: the attachment briefly holds an AnhangVorlaeufig instead
                // of a T until AnhangVorlaeufig.aufloesen replaces it.
                @Override
                public T decode(RegistryFriendlyByteBuf recv) {
                    // Die Bytes werden erst später über AnhangVorlaeufig gelesen
                    return (T) new AnhangVorlaeufig(recv.readByteArray(), recv.registryAccess(), serializer);
                }
            };

            // The handler's sendToPlayer decides sending, with the same assumption that the holder
            // is an IAttachmentHolder.
            this.an = (holder, spieler) -> serializer.sendToPlayer((IAttachmentHolder) holder, spieler);
            return this;
        }

        /**
         * Each call builds a new, unregistered type; anmelden must be called on it before fabric()
         * works.
         */
        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
