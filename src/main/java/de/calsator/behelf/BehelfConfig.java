/*
 * Builds one config spec in a static initializer and puts every value in the "allgemein" section,
 * each exposed as a public static handle. Once SPEC is built, the handles hold the live values.
 * Callers read them through the three get overloads. Each overload returns the current value, or
 * the caller's fallback when reading throws a RuntimeException.
 */
package de.calsator.behelf;

import de.calsator.neofab.neoforge.common.ModConfigSpec;

/**
 * Eigene Werte der Behelfswaffen. Die Leser fallen bei Fehlern auf den
 * übergebenen Ersatzwert zurück.
 */
public final class BehelfConfig {

    /**
     * Assigned last in the static block, after every value has been defined and the section has
     * been closed.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue BLUT_FAKTOR;
    public static final ModConfigSpec.IntValue    BLUT_TICKS;
    public static final ModConfigSpec.IntValue    NEBEL_TICKS;
    public static final ModConfigSpec.DoubleValue NEBEL_RADIUS;
    public static final ModConfigSpec.IntValue    KOEDER_WECKER_TICKS;
    public static final ModConfigSpec.IntValue    KOEDER_RADIO_TICKS;
    public static final ModConfigSpec.IntValue    KOEDER_MAX;
    public static final ModConfigSpec.DoubleValue ZERLEGEN_ZEIT;
    public static final ModConfigSpec.IntValue    AUTO_RESET_TAGE;
    public static final ModConfigSpec.BooleanValue AUTO_RESET;
    public static final ModConfigSpec.IntValue    NAGELBRETT_TREFFER;
    public static final ModConfigSpec.DoubleValue NAGELBRETT_SCHADEN;

    private BehelfConfig() {}

    static {
        // The values must be defined on this builder between push and pop so that their keys end
        // up under "allgemein".
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("Block 7 Behelfswaffen – eigene Werte (keine Werte aus anderen Spielen)")
                .push("allgemein");

        // Default 1.0 lies inside the allowed range of 0.0 to 3.0.
        BLUT_FAKTOR = b.comment("Faktor auf alle Blutungs-Chancen der Behelfswaffen (1 = wie im Bericht)")
                .defineInRange("blutung_faktor", 1.0, 0.0, 3.0);
        // The default of 160 ticks is 8 seconds at the standard 20 ticks per second; the allowed
        // range is 1 to 60 seconds.
        BLUT_TICKS = b.comment("Dauer einer Blutung in Ticks (b7_gear-Wirkung 'bleeding', 1 Schaden alle 4/3/2 s je Stufe)")
                .defineInRange("blutung_ticks", 160, 20, 1200);
        NEBEL_TICKS = b.comment("Feuerlöscher: Lebensdauer einer Nebelwolke (Ticks)")
                .defineInRange("nebel_ticks", 120, 20, 600);
        NEBEL_RADIUS = b.comment("Feuerlöscher: Radius der Nebelwolke (Blöcke)")
                .defineInRange("nebel_radius", 2.5, 1.0, 6.0);
        KOEDER_WECKER_TICKS = b.comment("Lärmköder Wecker: Klingeldauer (Ticks)")
                .defineInRange("koeder_wecker_ticks", 400, 40, 2400);
        KOEDER_RADIO_TICKS = b.comment("Lärmköder Radio: Spieldauer (Ticks)")
                .defineInRange("koeder_radio_ticks", 700, 40, 2400);
        // Per-player cap on running lures, between 1 and 10 with a default of 3.
        KOEDER_MAX = b.comment("Höchstens so viele laufende Köder je Spieler")
                .defineInRange("koeder_max", 3, 1, 10);
        ZERLEGEN_ZEIT = b.comment("Faktor auf alle Zerlege-Zeiten")
                .defineInRange("zerlegen_zeit_faktor", 1.0, 0.1, 5.0);
        // The switch is defined before its day count, so it comes first in the section even though
        // the fields are declared in the other order.
        AUTO_RESET = b.comment("Zerlegte Autos stehen nach einigen Spieltagen wieder da (PH33b)")
                .define("auto_reset", true);
        AUTO_RESET_TAGE = b.comment("Spieltage bis ein zerlegtes Auto wieder dasteht (wenn der Platz frei ist)")
                .defineInRange("auto_reset_tage", 7, 1, 100);
        NAGELBRETT_TREFFER = b.comment("Nagelbrett: so oft löst es aus, dann ist es abgenutzt")
                .defineInRange("nagelbrett_treffer", 8, 1, 64);
        NAGELBRETT_SCHADEN = b.comment("Nagelbrett: Schaden je Auslösen")
                .defineInRange("nagelbrett_schaden", 2.0, 0.5, 10.0);

        // Closes "allgemein" so that build sees balanced push and pop calls.
        b.pop();
        SPEC = b.build();
    }

    /**
     * Any RuntimeException from v.get() is swallowed and the fallback is returned, so callers
     * should pass a usable default such as the spec's own default.
     */
    public static double get(ModConfigSpec.DoubleValue v, double fallback) {
        try { return v.get(); } catch (RuntimeException ignored) { return fallback; }
    }

    public static int get(ModConfigSpec.IntValue v, int fallback) {
        try { return v.get(); } catch (RuntimeException ignored) { return fallback; }
    }

    public static boolean get(ModConfigSpec.BooleanValue v, boolean fallback) {
        try { return v.get(); } catch (RuntimeException ignored) { return fallback; }
    }
}
