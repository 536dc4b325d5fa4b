package de.calsator.physik.client.defaults;

/**
 * VR-Sitzungsstatus fuer die Weltstart-Ruhe.
 */
public final class VrSessionState {
    /** Ob gerade eine VR-Sitzung laeuft. */
    public static boolean active;

    /**
     * No instances; the state lives only in the static field.
     */
    private VrSessionState() {
    }
}
