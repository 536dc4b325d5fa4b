package de.calsator.physik.client.vr;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.client.VivecraftBridge;

/**
 * Sperrt die Hotbar-Slot-Wahl, solange eine Hand mit der Waffe beschaeftigt ist
 * (Magazin in der Hand, Schlitten, gefuehrtes Magazin, zweihaendiger Griff oder Griff
 * am Vordergriff).
 *
 * <p>Nach dem letzten Sperrgrund bleibt die Sperre noch {@link #NACHLAUF_NS} bestehen.
 */
public final class HotbarSperre {
    private HotbarSperre() {
    }

    /**
     * 0.4 s.
     */
    static final long NACHLAUF_NS = 400_000_000L;

    private static long bis;
    private static boolean warGesperrt;
    private static long gesperrtZaehler;

    static boolean an() {
        try {
            return PhysikConfig.C_VR_HOTBAR_SPERRE.get();
        } catch (RuntimeException | LinkageError e) {
            // If the config cannot be read, the lock counts as switched on.
            return true;
        }
    }

    /** Ist die Hotbar gerade gesperrt? Ein aktiver Grund verlaengert den Nachlauf. */
    public static boolean sperren() {
        if (!an()) {
            return false;
        }
        long jetzt = System.nanoTime();
        String grund = grund();
        if (grund != null) {
            // Each call with an active reason pushes the end 0.4 s forward, so the lock ends 0.4 s
            // after the last reason goes away.
            bis = jetzt + NACHLAUF_NS;
        }
        boolean jetztGesperrt = jetzt < bis;
        if (jetztGesperrt) {
            gesperrtZaehler++;
        }
        // Logs only when the lock state changes, not on every call.
        if (jetztGesperrt != warGesperrt) {
            warGesperrt = jetztGesperrt;
            if (VivecraftBridge.TRACE) {
                B7Physik.LOGGER.info("B7PHYSIK hotbar {} grund={} zaehler={}",
                        jetztGesperrt ? "gesperrt" : "frei",
                        grund == null ? "nachlauf" : grund, gesperrtZaehler);
            }
        }
        return jetztGesperrt;
    }

    /** Welcher Grund gerade sperrt – der erste Treffer gewinnt. */
    static String grund() {
        // The order only decides which name is reported; any reason locks the hotbar.
        if (Magazin.magInHand) {
            return "magazin_in_hand";
        }
        if (Magazin.ziehen) {
            return "schlitten";
        }
        if (Magazin.gefuehrt) {
            return "magazin_gefuehrt";
        }
        if (Waffe.R.aktiv && Waffe.zwei) {
            return "zweihaendig";
        }
        if (Waffe.R.aktiv && Waffe.zoneWas) {
            return "greift_vordergriff";
        }
        return null;
    }

    /** Diagnose-Text. */
    public static String status() {
        return "hotbar_sperre=" + (System.nanoTime() < bis) + " zaehler=" + gesperrtZaehler;
    }
}
