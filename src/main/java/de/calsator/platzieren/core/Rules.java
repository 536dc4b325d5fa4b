package de.calsator.platzieren.core;

import de.calsator.platzieren.PlatzConfig;

/**
 * Regeln fürs Platzieren. Serverseitig aus {@link PlatzConfig}, clientseitig
 * die vom Server übermittelten Werte ({@link #remote}).
 */
public final class Rules {

    private Rules() {}

    /**
     * @param toleranzPx erlaubte Überdeckung in Pixeln.
     * @param auflagePx  Auflage in Pixeln.
     * @param drehen     ob der Spieler die Drehung nutzen darf.
     * @param anheben    ob angehoben werden darf.
     */
    public record Values(boolean pruefung, double toleranzPx, double auflagePx,
                         boolean rueckwaerts, boolean kreativ,
                         boolean drehen, boolean anheben) {

        /**
         * Pixels to blocks at 16 per block: 1.0 px gives 0.0625.
         */
        public double tol() { return toleranzPx / 16.0; }
        /**
         * Never smaller than tol. With the defaults 1 and 5 this gives 5/16 = 0.3125.
         */
        public double sup() { return Math.max(toleranzPx, auflagePx) / 16.0; }
    }

    /** Standardwerte, falls die Config noch nicht lesbar ist. */
    public static final Values DEFAULT = new Values(true, 1.0, 5.0, true, true, true, true);

    public static Values server() {
        try {
            return new Values(
                    PlatzConfig.PRUEFUNG.get(),
                    PlatzConfig.TOLERANZ_PX.get(),
                    PlatzConfig.AUFLAGE_PX.get(),
                    PlatzConfig.RUECKWAERTS.get(),
                    PlatzConfig.KREATIV.get(),
                    PlatzConfig.DREHEN.get(),
                    PlatzConfig.ANHEBEN.get());
        } catch (RuntimeException e) {
            // Config noch nicht geladen: Standard.
            return DEFAULT;
        }
    }

    /** Die letzten Werte des Servers, oder {@code null}. */
    private static volatile Values remote;

    public static Values remote() { return remote; }

    public static void setRemote(Values v) { remote = v; }

    /**
     * Die Regeln auf dem Client: die Werte des Servers, sonst die Standardwerte
     * mit ausgeschaltetem {@code drehen} und {@code anheben}.
     */
    public static Values client() {
        // The volatile field is read once, so the check and the return see the same value.
        Values r = remote;
        if (r != null) return r;
        // Until the server sends values, the client has rotation and raising off.
        return new Values(DEFAULT.pruefung(), DEFAULT.toleranzPx(), DEFAULT.auflagePx(),
                DEFAULT.rueckwaerts(), DEFAULT.kreativ(), false, false);
    }

    /** Die Regeln der eigenen Seite. */
    public static Values side(boolean client) {
        return client ? client() : server();
    }
}
