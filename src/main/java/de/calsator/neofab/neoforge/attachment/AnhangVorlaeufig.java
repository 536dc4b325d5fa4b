package de.calsator.neofab.neoforge.attachment;

import io.netty.buffer.Unpooled;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Empfangene, noch nicht angewendete Anhang-Daten. Sie werden mit {@link #aufloesen}
 * über den {@link AttachmentSyncHandler} gelesen.
 */
public final class AnhangVorlaeufig {

    private static final Logger LOG = LoggerFactory.getLogger("b7_neofab");

    final byte[] daten;
    final RegistryAccess zugang;
    final AttachmentSyncHandler<Object> leser;

    @SuppressWarnings("unchecked")
    AnhangVorlaeufig(byte[] daten, RegistryAccess zugang, AttachmentSyncHandler<?> leser) {
        this.daten = daten;
        this.zugang = zugang;
        this.leser = (AttachmentSyncHandler<Object>) leser;
    }

    /**
     * Liest die Daten mit dem übergebenen Halter und dem bisherigen Wert (oder {@code null}). Bei nicht lesbaren Daten
     * wird der Fehler protokolliert und der bisherige Wert zurückgegeben.
     */
    public Object aufloesen(Object holder, Object altBestand) {
        // A fresh buffer wraps the array on each call, so repeated calls read from the start.
        var buffer = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(daten), zugang);
        try {
            // Holders that are not IAttachmentHolder are passed as null.
            return leser.read(holder instanceof IAttachmentHolder ah ? ah : null, buffer, altBestand);
        } catch (RuntimeException e) {
            LOG.error("Anhang-Daten konnten nicht gelesen werden ({}), alter Wert bleibt", holder, e);
            return altBestand;
        } finally {
            // The buffer is released in every case, including after an exception.
            buffer.release();
        }
    }
}
