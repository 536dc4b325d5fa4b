/*
 * Default methods over Fabric's AttachmentTarget; each one casts the holder to AttachmentTarget,
 * so implementers must also be attachment targets. Reads go through getExistingDataOrNull, which
 * resolves a stored AnhangVorlaeufig before returning. The Supplier overloads unwrap to an
 * AttachmentType and then delegate.
 */
package de.calsator.neofab.neoforge.attachment;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;

/**
 * Ein Halter von Anhängen nach NeoForge-Art, über Fabrics {@link AttachmentTarget}: Entities, Welten,
 * Chunks und Block-Entities (siehe {@code AnhangHalterMixin}). Jede Methode nimmt den Anhang selbst oder
 * einen {@link Supplier} davon (etwa ein {@code DeferredHolder}).
 */
public interface IAttachmentHolder {

    /** Der Wert des Anhangs; fehlt er, wird der Standardwert gebildet und angehängt. */
    default <T> T getData(AttachmentType<T> typ) {
        // A stored AnhangVorlaeufig that resolves to null counts as missing here, so the default
        // from typ.neu takes its place.
        T wert = getExistingDataOrNull(typ);
        if (wert == null) {
            wert = typ.neu(this);
            ((AttachmentTarget) this).setAttached(typ.fabric(), wert);
        }
        return wert;
    }

    /**
     * Der Wert des Anhangs oder {@code null}. Gespeicherte oder empfangene, noch ungelesene Daten werden
     * dabei mit diesem Halter gelesen.
     */
    @SuppressWarnings("unchecked")
    default <T> T getExistingDataOrNull(AttachmentType<T> typ) {
        AttachmentTarget ziel = (AttachmentTarget) this;
        typ.aufloesen(this);
        Object wert = ziel.getAttached(typ.fabric());
        // An AnhangVorlaeufig is resolved with this holder and a null second argument. The result
        // overwrites it, or the attachment is removed when the result is null, so the next read
        // gets the plain value.
        if (wert instanceof AnhangVorlaeufig vorlaeufig) {
            wert = vorlaeufig.aufloesen(this, null);
            if (wert == null) {
                ziel.removeAttached(typ.fabric());
            } else {
                ziel.setAttached(typ.fabric(), (T) wert);
            }
        }
        return (T) wert;
    }

    /**
     * Checks the raw attachment without resolving it, so a stored AnhangVorlaeufig counts as
     * present even if it would resolve to null.
     */
    default boolean hasData(AttachmentType<?> typ) {
        return ((AttachmentTarget) this).hasAttached(typ.fabric());
    }

    /** Entfernt den Anhang und liefert seinen bisherigen Wert. */
    default <T> T removeData(AttachmentType<T> typ) {
        // Reading first resolves any AnhangVorlaeufig, so the caller gets the resolved old value.
        T alt = getExistingDataOrNull(typ);
        ((AttachmentTarget) this).removeAttached(typ.fabric());
        return alt;
    }

    /** Setzt den Anhang und liefert seinen bisherigen Wert. */
    default <T> T setData(AttachmentType<T> typ, T wert) {
        T alt = getExistingDataOrNull(typ);
        ((AttachmentTarget) this).setAttached(typ.fabric(), wert);
        return alt;
    }

    /** Sendet den (an Ort und Stelle geänderten) Wert erneut an die Spieler, die ihn sehen. */
    default <T> void syncData(AttachmentType<T> typ) {
        // When there is no value, nothing is attached; otherwise the same object is attached again
        // through setAttached.
        T wert = getExistingDataOrNull(typ);
        if (wert != null) {
            ((AttachmentTarget) this).setAttached(typ.fabric(), wert);
        }
    }

    default <T> T getData(Supplier<?> typ) {
        return getData(art(typ));
    }

    default <T> T getExistingDataOrNull(Supplier<?> typ) {
        return getExistingDataOrNull(art(typ));
    }

    default boolean hasData(Supplier<?> typ) {
        return hasData(art(typ));
    }

    default <T> T removeData(Supplier<?> typ) {
        return removeData(art(typ));
    }

    default <T> T setData(Supplier<?> typ, T wert) {
        // The explicit <T> ties the resolved type to the value's type. The supplier's result is
        // cast to AttachmentType, which throws ClassCastException if it is anything else.
        return setData(this.<T>art(typ), wert);
    }

    default void syncData(Supplier<?> typ) {
        syncData(art(typ));
    }

    @SuppressWarnings("unchecked")
    private <T> AttachmentType<T> art(Supplier<?> typ) {
        return (AttachmentType<T>) typ.get();
    }
}
