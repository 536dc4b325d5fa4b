// Stand-in for Fabric API: net.fabricmc.fabric.api.attachment.v1.AttachmentTarget (storage in impl.attachment.Anhaenge).
package net.fabricmc.fabric.api.attachment.v1;

import net.fabricmc.fabric.impl.attachment.Anhaenge;

/**
 * Traeger von Anhaengen (Entity, BlockEntity, LevelChunk, Level implementieren es). Die Werte liegen
 * in {@link Anhaenge}, je Traeger-Objekt; ein Traeger muss dafuer nichts weiter tun.
 */
public interface AttachmentTarget {
    default <A> A getAttached(AttachmentType<A> type) {
        return Anhaenge.holen(this, type);
    }

    /** Der Wert oder, fehlt er, ein neuer aus dem Initialisierer der Art (der dann angehaengt wird). */
    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        A wert = getAttached(type);
        if (wert == null) {
            if (type.initializer() == null) throw new IllegalArgumentException("Anhang " + type.identifier() + " hat keinen Initialisierer");
            wert = type.initializer().get();
            setAttached(type, wert);
        }
        return wert;
    }

    /** Setzt den Wert (null entfernt) und liefert den bisherigen. */
    default <A> A setAttached(AttachmentType<A> type, A value) {
        return Anhaenge.setzen(this, type, value);
    }

    default boolean hasAttached(AttachmentType<?> type) {
        return Anhaenge.holen(this, type) != null;
    }

    default <A> A removeAttached(AttachmentType<A> type) {
        return setAttached(type, null);
    }
}
