/*
 * Holds the fixed numbers for the makeshift weapons as public static constants and
 * insertion-ordered maps. Static blocks fill the weapon and shield maps through the waffe and
 * schild helpers, and a separate block fills the salvage-tool table. Each Waffe relates its damage
 * and apm to a Bezug reference pair. The six stage arrays share one index, and the WELT_STUFE
 * shares add up to exactly 1.0 (.45 + .30 + .15 + .07 + .025 + .005).
 */
package de.calsator.behelf;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Alle Zahlen der Behelfswaffen an EINEM Ort.
 */
public final class Werte {

    private Werte() {}

    // ===== WAFFEN =======================================================
    public static final Map<String, Waffe> WAFFEN = new LinkedHashMap<>();

    /** Gruppen-Bezugspunkt (Schaden, Angriffstempo), auf den sich die Faktoren beziehen. */
    public enum Bezug {
        /**
         * Each constant holds a reference damage and a reference apm; STEINSPEER has the same pair
         * as HOLZKNUEPPEL.
         */
        HOLZKNUEPPEL(2.4, 55), BASEBALL(4.0, 52), STEINSPEER(2.4, 55),
        KNOCHENMESSER(1.0, 120), SCHRAUBENSCHLUESSEL(3.3, 50);

        public final double schaden, apm;
        Bezug(double s, double a) { this.schaden = s; this.apm = a; }
    }

    /**
     * @param familie  Schadenstyp-Familie: blunts | spears | blades | wrenchs
     * @param material wood | stone | iron
     * @param flicken  metall | holz | keiner
     * @param herkunft Fundort-Variante
     */
    public record Waffe(String id, String de, String en, String familie, String material,
                        Bezug bezug, double schaden, double apm, int halt, double blut,
                        float reichweite, String flicken, String herkunft) {
        /**
         * Ratios to the reference pair: stuhlbein gives 1.9 / 2.4 ≈ 0.79 and rohr gives 2.4 / 4.0
         * = 0.6; for tempo, feuerloescher gives 40 / 52 ≈ 0.77 and flaschenhals gives 120 / 120 =
         * 1.0.
         */
        public double schadenFaktor() { return schaden / bezug.schaden; }
        public double tempoFaktor()   { return apm / bezug.apm; }
    }

    static {
        //            id            de                        en                  familie material bezug               dmg  apm  halt blut   reich flicken herkunft
        waffe("stuhlbein",      "Stuhlbein",             "Chair Leg",        "blunts","wood", Bezug.HOLZKNUEPPEL,       1.9, 60,   50, 0.0,   0F, "holz",  "oak");
        // Besides flaschenhals (0.40), this is the only row with a nonzero bleed value.
        waffe("tischbein",      "Tischbein mit Schraube","Table Leg with Bolt","blunts","wood",Bezug.HOLZKNUEPPEL,       2.4, 55,  100, 0.10,  0F, "holz",  "oak");
        waffe("zaunlatte",      "Zaunlatte",             "Fence Picket",     "blunts","wood", Bezug.HOLZKNUEPPEL,       2.0, 58,   50, 0.0,   0F, "holz",  "oak");
        waffe("querstrebe",     "Querstrebe",            "Fence Rail",       "blunts","wood", Bezug.HOLZKNUEPPEL,       1.9, 62,   45, 0.0,   0F, "holz",  "oak");
        waffe("rohrstueck",     "Rohrstück",             "Pipe Section",     "blunts","iron", Bezug.BASEBALL,           2.2, 57,  150, 0.0,   0F, "metall","chrom");
        // Together with stange (0.75F), these are the only rows with a nonzero reach value.
        waffe("rohr",           "Metallrohr",            "Metal Tube",       "blunts","iron", Bezug.BASEBALL,           2.4, 50,  200, 0.0, 0.5F, "metall","chrom");
        waffe("stange",         "Holzstange",            "Wooden Pole",      "spears","wood", Bezug.STEINSPEER,         1.4, 60,   40, 0.0,  .75F,"holz",  "oak");
        // The only weapon whose flicken value is "keiner".
        waffe("flaschenhals",   "Abgeschlagener Flaschenhals","Broken Bottle Neck","blades","stone",Bezug.KNOCHENMESSER,  1.0,120,   30, 0.40,  0F, "keiner","gruen");
        waffe("feuerloescher",  "Feuerlöscher",          "Fire Extinguisher","blunts","iron", Bezug.BASEBALL,           2.4, 40,  120, 0.0,   0F, "metall","rot");
        waffe("puppenglied",    "Puppenarm",             "Mannequin Arm",    "blunts","wood", Bezug.HOLZKNUEPPEL,       1.7, 60,   45, 0.0,   0F, "holz",  "arm");
        waffe("bratpfanne",     "Bratpfanne",            "Frying Pan",       "blunts","iron", Bezug.BASEBALL,           2.2, 50,  220, 0.0,   0F, "metall","guss");
        waffe("taschenlampe",   "Taschenlampe",          "Flashlight",       "blunts","iron", Bezug.BASEBALL,           1.8, 58,  110, 0.0,   0F, "metall","schwarz");
        // The same item also appears as the stage 3 entry "b7_behelf:schlagschrauber" in
        // ZERLEGE_WERKZEUG.
        waffe("schlagschrauber","Schlagschrauber",       "Impact Driver",    "wrenchs","iron",Bezug.SCHRAUBENSCHLUESSEL,1.8, 50,  300, 0.0,   0F, "metall","gelb");
    }

    /**
     * Keys the record by id in WAFFEN. A repeated id overwrites the earlier record but keeps that
     * id's first position in the LinkedHashMap. Because static initializers run in textual order,
     * WAFFEN is already created when the static block above calls this helper.
     */
    static void waffe(String id, String de, String en, String familie, String material,
                      Bezug bezug, double dmg, double apm, int halt, double blut,
                      float reich, String flicken, String herkunft) {
        WAFFEN.put(id, new Waffe(id, de, en, familie, material, bezug,
                dmg, apm, halt, blut, reich, flicken, herkunft));
    }

    // ===== HALTBARKEIT ==================================================
    /** Haltbarkeits-Faktor je Stufe (Index 0 = 1.0). */
    public static final double[] HALT_STUFE = {1.0, 1.2, 1.4, 1.65, 1.9, 2.2};
    /** Besserer Griff: Angriffstempo. */
    public static final double GRIFF_TEMPO = 0.05;
    /** Besserer Griff: Haltbarkeit. */
    public static final double GRIFF_HALT = 0.10;

    // ===== WAFFEN-FLICKEN ===============================================
    public static final double KLEBEBAND_GIBT = 0.30, KLEBEBAND_KOSTET = 0.05; // +30 %
    public static final double SCHIENE_GIBT = 0.45, SCHIENE_KOSTET = 0.08;     // +45 %
    public static final double BLECH_GIBT = 0.45, BLECH_KOSTET = 0.08;         // +45 %
    /**
     * These are plain constants: a count of 4 and a fraction of 0.60.
     */
    public static final int REPARATUR_MAX = 4;
    public static final double HALT_UNTERGRENZE = 0.60;

    // ===== NAEGEL =======================================================
    public static final double NAEGEL_BLUT = 0.25;
    public static final double NAEGEL_SCHADEN = 0.05;

    // ===== SCHILDE ======================================================
    public record Schild(String id, String de, String en, int treffer, float schutz,
                         float langsamer, float blockVerzoegerung, String flicken, String herkunft) {}

    /**
     * Keyed by shield id in insertion order, filled by the static block below.
     */
    public static final Map<String, Schild> SCHILDE = new LinkedHashMap<>();
    /**
     * Protection step per stage; five stages add 5 × 0.015 = 0.075.
     */
    public static final float SCHUTZ_JE_STUFE = 0.015F;

    static {
        // Column order: hits, protection, slowdown, block delay, patch material, origin.
        // kuehlschranktuer and tischplatte share .95/.15/.40 and differ only in hits (200 against
        // 70).
        schild("schranktuer",      "Schranktür",      "Cabinet Door",  40, .85F, .05F, .30F, "holz",  "oak");
        schild("muelltonnendeckel","Mülltonnendeckel","Bin Lid",       60, .75F,  0F,  .20F, "metall","gruen");
        schild("spindtuer",        "Spindtür",        "Locker Door",  120, .90F, .08F, .30F, "metall","grau");
        schild("kuehlschranktuer", "Kühlschranktür",  "Fridge Door",  200, .95F, .15F, .40F, "metall","weiss");
        schild("schildblech",      "Schildblech",     "Sign Plate",    80, .85F,  0F,  .25F, "metall","gefahr");
        schild("tischplatte",      "Tischplatte",     "Table Top",     70, .95F, .15F, .40F, "holz",  "oak");
    }

    /**
     * The blockZeit parameter fills the record component blockVerzoegerung; a repeated id
     * overwrites the earlier entry, as in waffe.
     */
    static void schild(String id, String de, String en, int treffer, float schutz,
                       float langsamer, float blockZeit, String flicken, String herkunft) {
        SCHILDE.put(id, new Schild(id, de, en, treffer, schutz, langsamer, blockZeit, flicken, herkunft));
    }

    // ===== ZERLEGEN =====================================================
    /** Tempo- und Ausbeute-Bonus je Werkzeug-Stufe. Stufe 1 = die drei
     *  Schraubenschlüssel, Stufe 2 = die Ratsche, Stufe 3 = der
     *  Schlagschrauber. */
    public static final double TEMPO_JE_Q = 0.08, AUSBEUTE_JE_Q = 0.06;

    /**
     * These are per-rank steps: 0.05 for tempo and 0.08 for yield.
     */
    public static final double TEMPO_JE_RANG = 0.05, AUSBEUTE_JE_RANG = 0.08;
    /**
     * WISSEN_JE_5 is a 0.01 step and WISSEN_MAX caps it at 0.20, which is reached after 20 steps.
     */
    public static final double WISSEN_JE_5 = 0.01, WISSEN_MAX = 0.20;

    /**
     * stufe is the tool stage, and tempo and ausbeute are that tool's multipliers.
     */
    public record Werkzeug(int stufe, double tempo, double ausbeute) {}

    /**
     * Keys are namespaced item id strings. The three stage 1 tools share 1.0/1.0, while the
     * ratchet has 1.6/1.25 and the impact driver 2.5/1.5.
     */
    public static final Map<String, Werkzeug> ZERLEGE_WERKZEUG = new LinkedHashMap<>();
    static {
        ZERLEGE_WERKZEUG.put("b7_survival:salvage_wrench", new Werkzeug(1, 1.0, 1.0));
        ZERLEGE_WERKZEUG.put("b7_gear:pipe_wrench",        new Werkzeug(1, 1.0, 1.0));
        ZERLEGE_WERKZEUG.put("b7_furniture:wrench",        new Werkzeug(1, 1.0, 1.0));
        ZERLEGE_WERKZEUG.put("b7_gear:ratchet",            new Werkzeug(2, 1.6, 1.25));
        ZERLEGE_WERKZEUG.put("b7_behelf:schlagschrauber",  new Werkzeug(3, 2.5, 1.5));
    }

    /**
     * Same number as the default of auto_reset_tage in BehelfConfig.
     */
    public static final int AUTO_RESET_TAGE = 7;

    // ===== WELT ==========================================================
    /** Waffen-Streuung je Stufe. */
    public static final double[] WELT_STUFE = {.45, .30, .15, .07, .025, .005};

    /** Bekannte Holzarten. */
    public static final List<String> HOLZARTEN = List.of(
            "oak", "spruce", "birch", "jungle", "acacia", "dark_oak",
            "mangrove", "cherry", "pale_oak", "bamboo", "crimson", "warped");
}
