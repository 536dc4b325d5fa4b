/*
 * Holds two config specs that a static initializer builds once: a "regel" section with the
 * placement rule values and a "vorschau" section with preview settings for this computer. Each
 * setting is exposed as a static handle, and the client getters read through safe(). If reading
 * throws, safe() returns the same default the spec defines, so callers always get a usable value.
 * Key names and ranges are fixed in the builder calls, so changing them changes what the config
 * file contains.
 */
package de.calsator.platzieren;

import de.calsator.neofab.neoforge.common.ModConfigSpec;

public final class PlatzConfig {
    /**
     * Only static members; no instances.
     */
    private PlatzConfig() {
    }

    // --- Server (maßgeblich) ---
    public static final ModConfigSpec COMMON_SPEC;
    public static final ModConfigSpec.BooleanValue PRUEFUNG;
    /**
     * Measured in pixels, with 16 px = one block; the 0–8 range caps it at half a block, and the
     * default of 1.0 allows 1/16 block of overlap.
     */
    public static final ModConfigSpec.DoubleValue TOLERANZ_PX;
    /**
     * Applies only to the block directly below or above the cell; walls keep using TOLERANZ_PX.
     * The default of 5 px is 5/16 block.
     */
    public static final ModConfigSpec.DoubleValue AUFLAGE_PX;
    public static final ModConfigSpec.BooleanValue RUECKWAERTS;
    /**
     * Read by server code; the getters in this class cover only the client section.
     */
    public static final ModConfigSpec.BooleanValue KREATIV;
    public static final ModConfigSpec.BooleanValue DREHEN;
    public static final ModConfigSpec.BooleanValue MELDUNG;
    public static final ModConfigSpec.BooleanValue ANHEBEN;

    // --- Client (nur dieses Gerät) ---
    public static final ModConfigSpec CLIENT_SPEC;
    /**
     * Client handles live in a separate spec, so each computer can set them independently of the
     * server's rule values.
     */
    public static final ModConfigSpec.BooleanValue C_VORSCHAU;
    public static final ModConfigSpec.DoubleValue C_DECKKRAFT;
    public static final ModConfigSpec.EnumValue<Darstellung> C_DARSTELLUNG;
    public static final ModConfigSpec.BooleanValue C_HINWEIS;
    public static final ModConfigSpec.BooleanValue C_VR_GESTE;
    public static final ModConfigSpec.BooleanValue C_SPERRE_CLIENT;

    static {
        // Every value defined between push("regel") and pop() lands in the "regel" section; pop
        // must come before build, or the section would stay open.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("Platzierverbot (Server, maßgeblich) / placement rule (server, authoritative)")
                .push("regel");
        PRUEFUNG = b.comment("Platzieren verbieten, wenn ein Teil des Modells in einen festen Block ragt / refuse placing when part of the model would stick into a solid block")
                .define("pruefung", true);
        TOLERANZ_PX = b.comment("Erlaubte Eindringtiefe in Pixeln (16 = 1 Block); kleine Kanten bis zu diesem Wert gelten als bündig / allowed overlap in pixels")
                .defineInRange("toleranzPx", 1.0, 0.0, 8.0);
        AUFLAGE_PX = b.comment("Senkrecht: so tief darf ein Modell in den Block direkt darunter (liegt auf, z. B. umgefallener Hocker, Gerüst-Streben, Bratspieß über dem Lagerfeuer) bzw. darüber (hängt, z. B. Haken) reichen; Wände bleiben bei toleranzPx / vertical: allowed depth into the block right below (resting) or above (hanging)")
                .defineInRange("auflagePx", 5.0, 0.0, 8.0);
        RUECKWAERTS = b.comment("Auch prüfen, ob ein vorhandener Nachbar mit Überstand in die neue Stelle ragt / also check neighbours whose model reaches into the new cell")
                .define("rueckwaerts", true);
        KREATIV = b.comment("Regel auch im Kreativmodus / rule also applies in creative mode")
                .define("kreativ", true);
        DREHEN = b.comment("Drehen mit R vor dem Platzieren erlauben / allow rotating with R before placing")
                .define("drehen", true);
        ANHEBEN = b.comment("Modelle, die bis zu einem Block unter ihre Zelle reichen (Automaten, Fahrzeugteile), auf einer Oberseite automatisch so weit anheben, dass sie auf dem Boden stehen / auto-raise models that reach below their cell so they stand on the floor")
                .define("anheben", true);
        MELDUNG = b.comment("Spieler bekommt eine kurze Meldung, warum es nicht geht / tell the player why it was refused")
                .define("meldung", true);
        b.pop();
        // All static final handles must be assigned in this static block before the class can be
        // used, which is why both specs are built here.
        COMMON_SPEC = b.build();

        // A second, separate builder keeps the client values out of COMMON_SPEC.
        ModConfigSpec.Builder c = new ModConfigSpec.Builder();
        c.comment("Platzierungsvorschau (nur dieser Rechner) / placement preview (this computer only)")
                .push("vorschau");
        C_VORSCHAU = c.comment("Vorschau an/aus / preview on/off").define("vorschau", true);
        // Opacity is clamped to 0.2–0.9, so the preview is never fully invisible or fully opaque;
        // the default of 0.5 becomes alpha 127 in the renderer.
        C_DECKKRAFT = c.comment("Deckkraft der Vorschau (0,2 = sehr durchsichtig, 0,9 = fast deckend) / preview opacity")
                .defineInRange("deckkraft", 0.5, 0.2, 0.9);
        // AUTO leaves the choice to the renderer, which switches to outline only when potato mode
        // is active.
        C_DARSTELLUNG = c.comment("AUTO = Modell, auf dem Kartoffel-Budget nur Umriss; MODELL; UMRISS / AUTO, MODEL (MODELL) or OUTLINE (UMRISS)")
                .defineEnum("darstellung", Darstellung.AUTO);
        C_HINWEIS = c.comment("Kurzer Hinweis in der Aktionsleiste beim Drehen und bei roter Vorschau / short action bar hint")
                .define("hinweis", true);
        C_VR_GESTE = c.comment("VR: Handgelenk drehen (wie einen Schlüssel) dreht die Vorschau um 90° / VR: twist the wrist to rotate")
                .define("vrGeste", true);
        // Default true; read through sperreClient() with the same fallback.
        C_SPERRE_CLIENT = c.comment("Rot = Rechtsklick legt nichts ab (spart das kurze Aufblitzen, der Server prüft ohnehin) / red preview: do not even try")
                .define("sperreClient", true);
        c.pop();
        CLIENT_SPEC = c.build();
    }

    /**
     * Liest einen Wert; ist die Konfiguration noch nicht lesbar, gilt der
     * übergebene Standardwert.
     */
    static boolean safe(ModConfigSpec.BooleanValue value, boolean fallback) {
        // Any RuntimeException from get() yields the fallback, for example when the config is not
        // yet loaded; each getter below passes the same default its define call uses.
        try {
            return value.get();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Same pattern for double values; deckkraft() is the caller that passes 0.5.
     */
    static double safe(ModConfigSpec.DoubleValue value, double fallback) {
        try {
            return value.get();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    // --- Client-Schalter ---
    public static boolean vorschau() {
        // Falls back to true, matching the defined default.
        return safe(C_VORSCHAU, true);
    }

    public static float deckkraft() {
        // Narrowed to float because the renderer multiplies it by 255 for the alpha byte, e.g. 0.5
        // gives 127.
        return (float) safe(C_DECKKRAFT, 0.5);
    }

    public static Darstellung darstellung() {
        // There is no safe() overload for enums, so the same try/catch is written inline with AUTO
        // as the fallback.
        try {
            return C_DARSTELLUNG.get();
        } catch (RuntimeException ignored) {
            return Darstellung.AUTO;
        }
    }

    public static boolean hinweis() {
        // Falls back to true, matching the defined default.
        return safe(C_HINWEIS, true);
    }

    public static boolean vrGeste() {
        // Falls back to true, matching the defined default.
        return safe(C_VR_GESTE, true);
    }

    public static boolean sperreClient() {
        // Falls back to true, matching the defined default.
        return safe(C_SPERRE_CLIENT, true);
    }

    /**
     * In GhostRenderer.outlineOnly, UMRISS always means outline, MODELL always means model faces,
     * and AUTO defers to PotatoMode.
     */
    public enum Darstellung {AUTO, MODELL, UMRISS}
}
