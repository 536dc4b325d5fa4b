/*
 * Declares the server-wide and per-player settings for the hands-on physics as typed value
 * handles, and builds them in one static initializer with two separate builders. The first builder
 * fills COMMON_SPEC section by section: general, throwing, throw classes, swing classes,
 * furniture, parts, shards and packets, VR swing speed and VR touching. The second builder fills
 * CLIENT_SPEC with per-player switches. Each section is opened with push and closed with pop, so
 * every key lands under the section open when it is defined. The per-item class strings come from
 * the three default tables and are stored in insertion-ordered maps under each table's first
 * column.
 */
package de.calsator.physik;

import java.util.LinkedHashMap;
import java.util.Map;

import de.calsator.neofab.neoforge.common.ModConfigSpec;

/**
 * Eigene Werte. Zeiten in Ticks (20 = 1 s),
 * Tempo in Blöcken je Tick.
 */
public final class PhysikConfig {

    /**
     * Covers everything from the general section through VR touching. It is assigned by build()
     * only after every common value has been defined, so a value defined after that call would not
     * belong to it.
     */
    public static final ModConfigSpec COMMON_SPEC;

    // --- Allgemeines ---------------------------------------------------------
    public static final ModConfigSpec.BooleanValue ENABLED;
    /**
     * The range 1 to 2 matches the one-per-hand rule in its config comment. The default of 2 lets
     * both hands carry.
     */
    public static final ModConfigSpec.IntValue MAX_CARRIED;
    /**
     * Defaults to 8 of the server-wide 64, so eight players each at their own limit reach the
     * total cap exactly (8 × 8 = 64).
     */
    public static final ModConfigSpec.IntValue MAX_FLYING_PER_PLAYER;
    /**
     * The server-wide ceiling can be lowered to 4, below the per-player maximum of 32, in which
     * case the total becomes the tighter limit.
     */
    public static final ModConfigSpec.IntValue MAX_FLYING_TOTAL;
    /**
     * Counts in blocks for desktop play, per its config comment. The default 4.5 is clamped to the
     * range 2.0 to 6.0. The VR limit is the separate hand-to-eye distance below.
     */
    public static final ModConfigSpec.DoubleValue REACH;
    /** Höchster Abstand zwischen Hand und Auge in VR, darüber gilt die Hand als ungültig. */
    public static final ModConfigSpec.DoubleValue VR_HAND_REACH;
    /**
     * The config comment ties this switch to luring zombies with noise. The per-class laerm
     * strings give the strength, range and duration of that noise.
     */
    public static final ModConfigSpec.BooleanValue NOISE_ENABLED;

    // --- Werfen + Kraft ------------------------------------------------------
    public static final ModConfigSpec.DoubleValue SPEED_LIGHT;
    /**
     * Full-charge speeds fall with weight class. SPEED_LIGHT, SPEED_MEDIUM and SPEED_HEAVY default
     * to 1.1, 0.75 and 0.45 blocks per tick, which is 22, 15 and 9 blocks per second at 20 ticks
     * per second.
     */
    public static final ModConfigSpec.DoubleValue SPEED_MEDIUM;
    /**
     * Its lower bound is 0.1, unlike the 0.2 floor of the light and medium speeds, so heavy throws
     * can be set slower than the others.
     */
    public static final ModConfigSpec.DoubleValue SPEED_HEAVY;
    /**
     * Charge times grow with weight: 14, 20 and 32 ticks of holding E, which is 0.7, 1.0 and 1.6
     * seconds. All three share the range 2 to 100.
     */
    public static final ModConfigSpec.IntValue CHARGE_LIGHT;
    /**
     * Sits between CHARGE_LIGHT and CHARGE_HEAVY by default. The shared range does not enforce
     * that ordering, so the three values can be set in any order.
     */
    public static final ModConfigSpec.IntValue CHARGE_MEDIUM;
    /**
     * The default of 32 ticks makes a heavy item take 1.6 seconds to reach full throwing power.
     */
    public static final ModConfigSpec.IntValue CHARGE_HEAVY;
    /** Langsamer beim Tragen je Klasse (Anteil des Tempos, das verloren geht). */
    public static final ModConfigSpec.DoubleValue CARRY_SLOW_MEDIUM;
    /**
     * Counts as the fraction of speed lost. The heavy default 0.30 leaves 70 percent of normal
     * speed. The upper bound 0.9 keeps at least 10 percent for any value inside the range. Light
     * items have no slowdown setting.
     */
    public static final ModConfigSpec.DoubleValue CARRY_SLOW_HEAVY;
    /** Höchster Schaden, den irgendein Wurf macht - nie stärker als eine einfache
     *  Nahkampfwaffe von Tier 1. */
    public static final ModConfigSpec.DoubleValue DAMAGE_CAP;
    /** Höchster Schaden einer aufgehobenen Schlagwaffe - nie über einer einfachen
     *  Nahkampfwaffe von Tier 1. */
    public static final ModConfigSpec.DoubleValue MELEE_CAP;
    /**
     * Counts rolling and flying balls server-wide, separately from MAX_FLYING_TOTAL. The default
     * is 32, within 1 to 256.
     */
    public static final ModConfigSpec.IntValue MAX_BALLS;
    /**
     * Runs on the first load of a chunk, per its config comment. It is defined in the werfen
     * section, next to MAX_BALLS.
     */
    public static final ModConfigSpec.BooleanValue SPORT_HOOK;
    /** Längste Flugzeit, danach fällt das Ding an Ort und Stelle. */
    public static final ModConfigSpec.IntValue FLIGHT_MAX_TICKS;
    /** Wurfklassen je Stück. */
    public static final Map<String, ModConfigSpec.ConfigValue<String>> THROW_CLASSES = new LinkedHashMap<>();
    /**
     * Uses the same shape as THROW_CLASSES, keyed by table name. LinkedHashMap keeps the order of
     * SWING_DEFAULTS, which is also the order the keys are defined in the pendel section.
     */
    public static final Map<String, ModConfigSpec.ConfigValue<String>> SWING_CLASSES = new LinkedHashMap<>();
    /**
     * Filled from PUSH_DEFAULTS in the moebel section. Its four keys correspond to the light,
     * medium and heavy furniture behaviour named in the ZOMBIES_MOVE_FURNITURE comment, plus a
     * rolling class.
     */
    public static final Map<String, ModConfigSpec.ConfigValue<String>> PUSH_CLASSES = new LinkedHashMap<>();

    // --- Möbel schieben, kippen, Zombies ------------------------------------
    public static final ModConfigSpec.BooleanValue ZOMBIES_MOVE_FURNITURE;
    /**
     * Sets a base time of 400 ticks (20 s) by default, within 20 to 6000. Each push class also
     * carries its own schlagzeit value, from 60 for leicht to 600 for schwer.
     */
    public static final ModConfigSpec.IntValue ZOMBIE_BASH_TICKS_HEAVY;
    /**
     * The default of 8 ticks is 0.4 seconds of holding E before a furniture piece is grasped.
     */
    public static final ModConfigSpec.IntValue HOLD_TICKS_FURNITURE;

    // --- Teile abnehmen -------------------------------------------------------
    public static final ModConfigSpec.IntValue PART_TICKS_TEAR;
    /**
     * The three removal methods are ordered fast to slow by default: tearing 16, prying 30 and
     * unscrewing 70 ticks, which is 0.8, 1.5 and 3.5 seconds.
     */
    public static final ModConfigSpec.IntValue PART_TICKS_PRY;
    /**
     * Its config comment describes prying as quiet and leaving the part intact, in contrast to
     * tearing.
     */
    public static final ModConfigSpec.IntValue PART_TICKS_UNSCREW;
    /**
     * A probability from 0.0 to 1.0. The default 0.5 means half of the torn-off parts come out
     * damaged. It applies to tearing only, per its config comment.
     */
    public static final ModConfigSpec.DoubleValue PART_TEAR_DAMAGE_CHANCE;

    // --- Scherben + Pendel-Pakete --------------------------------------------
    public static final ModConfigSpec.IntValue CRUNCH_COOLDOWN;
    /**
     * The default of 12 passes on at most twelve swing pokes per player each second to other
     * players. The range is 1 to 100.
     */
    public static final ModConfigSpec.IntValue POKE_RATE;

    // --- VR-Nahkampf: Schaden nach Schwungtempo ------------------------------
    public static final ModConfigSpec.DoubleValue SCHWUNG_MIN;
    /**
     * Together with SCHWUNG_MIN and SCHWUNG_BEZUG, defines the clamped factor described in the
     * vr_schwung section comment. The ranges keep the minimum at or below 1.0 and the maximum at
     * or above 1.0.
     */
    public static final ModConfigSpec.DoubleValue SCHWUNG_MAX;
    /**
     * Counts in metres per second, not blocks per tick like the other speeds in this class. The
     * default of 3.0 m/s gives exactly the normal damage.
     */
    public static final ModConfigSpec.DoubleValue SCHWUNG_BEZUG;

    // --- VR: Zombies anfassen -------------------------------------------------
    public static final ModConfigSpec.BooleanValue ANFASSEN_AN;
    /**
     * Switches on holding, shoving and dragging zombies with the hands in VR.
     */
    public static final ModConfigSpec.DoubleValue ANFASSEN_HALTEN_S;
    /**
     * Counts in seconds, not ticks. The default 3.0 s equals 60 ticks at 20 ticks per second.
     */
    public static final ModConfigSpec.DoubleValue ANFASSEN_SCHUBS_TEMPO;
    /**
     * Counts in metres. The cap of 0.8 keeps the lift below a full raise, matching the tilting
     * described in its config comment.
     */
    public static final ModConfigSpec.DoubleValue ANFASSEN_HUB_MAX;

    // =========================================================================
    // Client
    // =========================================================================
    public static final ModConfigSpec CLIENT_SPEC;
    /**
     * Switches the hands-on physics for this player. It is defined as a separate key from the
     * server's physik_an because it sits in the client spec.
     */
    public static final ModConfigSpec.BooleanValue C_PHYSICS;
    /**
     * Lets hanging things swing on this player's side. The pendel section comment says these
     * swings cost the server nothing.
     */
    public static final ModConfigSpec.BooleanValue C_SWING;
    /**
     * Controls the "Lärm!" hint shown when noise lures zombies.
     */
    public static final ModConfigSpec.BooleanValue C_NOISE_HINT;
    /**
     * Controls vibration in VR on touching, grabbing and breaking.
     */
    public static final ModConfigSpec.BooleanValue C_HAPTICS;
    /**
     * Allows 0 as a lower bound, which permits no swinging objects at all. The default is 24, up
     * to 96.
     */
    public static final ModConfigSpec.IntValue C_MAX_SWINGING;
    /**
     * Per its config comment, the potato texture budget shortens swinging and caps it at 8 at
     * once. That cap applies alongside C_MAX_SWINGING.
     */
    public static final ModConfigSpec.BooleanValue C_POTATO_AUTO;
    /** Mausruck zu sich (nach unten) innerhalb 0,2 s in Grad, 0 = aus. */
    public static final ModConfigSpec.DoubleValue C_PULL_DOWN_DEG;
    /** Mausruck in beliebige Richtung innerhalb 0,2 s in Grad, 0 = aus. */
    public static final ModConfigSpec.DoubleValue C_PULL_ANY_DEG;
    // --- VR: Waffen zweihändig + Nachladen mit den Händen --------------------
    public static final ModConfigSpec.BooleanValue C_VR_ZWEIHAND;
    /**
     * Switches between manual reloading with the hands and button reloading. Its config comment
     * describes the stick eject, the hip belt and the slide pull.
     */
    public static final ModConfigSpec.BooleanValue C_VR_NACHLADEN;
    /**
     * Covers dual pistols. Per its config comment, the right stick ejects both magazines and
     * moving a pistol to the hip reloads it.
     */
    public static final ModConfigSpec.BooleanValue C_VR_BEIDHAENDIG;
    /**
     * When on, releasing the grip drops or throws the gun. When off, the gun stays in the hand
     * without holding the grip.
     */
    public static final ModConfigSpec.BooleanValue C_VR_WAFFE_GRIFF;
    /**
     * Stops the visible hand at blocks and furniture and shows a ghost hand at the real
     * controller.
     */
    public static final ModConfigSpec.BooleanValue C_VR_HAND_KOLLISION;
    /**
     * Tests the shape of the weapon, object or fist against hitboxes every frame, so only real
     * contact counts as a hit.
     */
    public static final ModConfigSpec.BooleanValue C_VR_NAHKAMPF_GENAU;
    /**
     * Rests placed objects in 22.5-degree steps of how they were held. When off, objects are
     * always set upright.
     */
    public static final ModConfigSpec.BooleanValue C_VR_ABLEGEN_WIE_GEHALTEN;
    /**
     * The only VR switch here that defaults to false. It chooses between the own block arm and the
     * default arm toward the shoulder.
     */
    public static final ModConfigSpec.BooleanValue C_VR_WAFFEN_HAENDE;
    /**
     * Counts in degrees within ±45. Positive values raise the barrel and negative values lower it,
     * relative to where the controller points.
     */
    public static final ModConfigSpec.DoubleValue C_VR_GRIFFWINKEL;
    /**
     * A multiplier from 0 to 2. 0 makes everything rigid in the hand, 1 is normal and 2 doubles
     * the inertia of heavy objects.
     */
    public static final ModConfigSpec.DoubleValue C_VR_GEWICHT;
    /**
     * Per its config comment, the spring is stiffer with two hands and repeated shots add up. When
     * off, the old fixed kick applies.
     */
    public static final ModConfigSpec.BooleanValue C_VR_RUECKSTOSS_FEDER;
    /**
     * Covers the right or left hip for pistols and SMGs and the back for long guns. When off,
     * releasing always drops the gun.
     */
    public static final ModConfigSpec.BooleanValue C_VR_HOLSTER;
    /**
     * When on, the magazine snaps onto the well axis and slides in. When off, it clicks in at once
     * near the well.
     */
    public static final ModConfigSpec.BooleanValue C_VR_MAGAZIN_FUEHREN;
    /**
     * Takes throw speed from the fastest part of the last 0.1 s instead of the last 45 ms. A hand
     * that stops before release therefore drops the object rather than throwing it.
     */
    public static final ModConfigSpec.BooleanValue C_VR_WURF_SPITZE;
    /**
     * The thresholds, at most 4 cm off and under 4 degrees, are fixed in the description, not
     * configurable here.
     */
    public static final ModConfigSpec.BooleanValue C_VR_ZIELHILFE;
    /**
     * Locks the touch hotbar while the off hand reloads or holds the gun two-handed. This keeps
     * the wrist from switching the slot.
     */
    public static final ModConfigSpec.BooleanValue C_VR_HOTBAR_SPERRE;

    /**
     * The class holds only static handles and tables. The private constructor prevents instances.
     */
    private PhysikConfig() {
    }

    // # Wurfklassen ----------------------------------------------------------
    // Format: key = gewicht=leicht|mittel|schwer; masse=kg; material=..;
    //   schaden=bei voller Wurfkraft; deckel; bruch=Aufpralltempo ab dem ein Aufprall hart ist;
    //   abprall=0..1; rollen=ja|nein; laerm=st/r/t; truemmer=glas|keramik|holz|
    //   metall|plastik|elektro|muell|papier|farbe
    public static final String[][] THROW_DEFAULTS = new String[][]{
            {"glas", "nahkampf=2.4/1.4/4-10;gewicht=leicht;masse=0.5;material=glas;"
                    + "schaden=0.5;deckel=1.0;haltbarkeit=0;bruch=0.12;abprall=0.15;reibung=0.55;rollen=nein;"
                    + "laerm=0.45/10/60;bruchlaerm=0.95/24/120;truemmer=glas;teile=b7_gear:glass_shiv@0.12@0.55-0.85;zerfall=splittert"},
            {"keramik", "nahkampf=2.0/1.4/4-6;gewicht=leicht;masse=0.4;material=keramik;"
                    + "schaden=0.6;deckel=1.2;haltbarkeit=0;bruch=0.30;abprall=0.2;reibung=0.55;rollen=nein;"
                    + "laerm=0.45/9/60;bruchlaerm=0.85/20/110;truemmer=keramik;teile=;zerfall=splittert"},
            {"dose", "nahkampf=1.0/1.8/40;gewicht=leicht;masse=0.35;material=metall;"
                    + "schaden=0.4;deckel=0.8;haltbarkeit=-1;bruch=9;abprall=0.45;reibung=0.88;rollen=ja;"
                    + "laerm=0.7/18/100;bruchlaerm=0.7/18/100;truemmer=;teile=;zerfall=keiner"},
            {"muellsack", "nahkampf=0.5/1.6/4;gewicht=leicht;masse=1.5;material=plastik;"
                    + "schaden=0.3;deckel=0.6;haltbarkeit=0;bruch=0.38;abprall=0.05;reibung=0.3;rollen=nein;"
                    + "laerm=0.35/8/50;bruchlaerm=0.45/10/60;truemmer=muell;teile=;zerfall=platzt"},
            {"karton", "nahkampf=0.5/1.6/10;gewicht=leicht;masse=0.8;material=pappe;"
                    + "schaden=0.3;deckel=0.6;haltbarkeit=-1;bruch=9;abprall=0.1;reibung=0.35;rollen=nein;"
                    + "laerm=0.3/7/50;bruchlaerm=0.3/7/50;truemmer=;teile=;zerfall=knautscht"},
            {"papier", "nahkampf=0.2/2.0/10;gewicht=leicht;masse=0.3;material=papier;"
                    + "schaden=0.1;deckel=0.2;haltbarkeit=-1;bruch=9;abprall=0.0;reibung=0.25;rollen=nein;"
                    + "laerm=0.1/3/30;bruchlaerm=0.1/3/30;truemmer=;teile=;zerfall=keiner"},
            {"buch", "nahkampf=1.0/1.6/40;gewicht=leicht;masse=0.6;material=papier;"
                    + "schaden=0.4;deckel=0.8;haltbarkeit=-1;bruch=9;abprall=0.05;reibung=0.3;rollen=nein;"
                    + "laerm=0.25/6/40;bruchlaerm=0.25/6/40;truemmer=;teile=;zerfall=keiner"},
            {"stoff", "nahkampf=0.2/2.0/20;gewicht=leicht;masse=0.5;material=stoff;"
                    + "schaden=0.1;deckel=0.2;haltbarkeit=-1;bruch=9;abprall=0.0;reibung=0.2;rollen=nein;"
                    + "laerm=0.05/2/20;bruchlaerm=0.05/2/20;truemmer=;teile=;zerfall=keiner"},
            {"plastik", "nahkampf=1.0/1.6/40;gewicht=leicht;masse=0.8;material=plastik;"
                    + "schaden=0.4;deckel=0.8;haltbarkeit=-1;bruch=9;abprall=0.4;reibung=0.6;rollen=nein;"
                    + "laerm=0.45/10/60;bruchlaerm=0.45/10/60;truemmer=;teile=;zerfall=keiner"},
            {"stein", "nahkampf=2.4/1.0/80;gewicht=leicht;masse=2.0;material=stein;"
                    + "schaden=2.0;deckel=2.5;haltbarkeit=-1;bruch=9;abprall=0.1;reibung=0.5;rollen=nein;"
                    + "laerm=0.7/16/80;bruchlaerm=0.7/16/80;truemmer=;teile=;zerfall=keiner"},
            {"eimer", "nahkampf=2.0/1.2/80;gewicht=leicht;masse=1.0;material=metall;"
                    + "schaden=0.8;deckel=1.5;haltbarkeit=-1;bruch=9;abprall=0.35;reibung=0.75;rollen=ja;"
                    + "laerm=0.75/18/90;bruchlaerm=0.75/18/90;truemmer=;teile=;zerfall=keiner"},
            {"farbeimer", "nahkampf=2.4/0.9/12;gewicht=leicht;masse=3.0;material=metall;"
                    + "schaden=1.0;deckel=2.0;haltbarkeit=0;bruch=0.42;abprall=0.1;reibung=0.6;rollen=nein;"
                    + "laerm=0.6/14/80;bruchlaerm=0.65/14/80;truemmer=farbe;teile=;zerfall=kleckst"},
            {"metall", "nahkampf=2.4/1.0/200;gewicht=mittel;masse=3.0;material=metall;"
                    + "schaden=2.5;deckel=3.5;haltbarkeit=-1;bruch=9;abprall=0.2;reibung=0.6;rollen=nein;"
                    + "laerm=0.85/20/100;bruchlaerm=0.85/20/100;truemmer=;teile=;zerfall=keiner"},
            {"reifen", "nahkampf=1.5/0.8/60;gewicht=mittel;masse=7.0;material=gummi;"
                    + "schaden=1.5;deckel=2.5;haltbarkeit=-1;bruch=9;abprall=0.55;reibung=0.95;rollen=ja;"
                    + "laerm=0.4/10/60;bruchlaerm=0.4/10/60;truemmer=;teile=;zerfall=keiner"},
            {"stuhl", "nahkampf=2.4/0.7/12;gewicht=mittel;masse=4.0;material=holz;"
                    + "schaden=3.0;deckel=3.5;haltbarkeit=2-3;bruch=0.35;abprall=0.2;reibung=0.5;rollen=nein;"
                    + "laerm=0.75/16/90;bruchlaerm=0.85/20/100;truemmer=holz;"
                    + "teile=b7_gear:plank_club@0.25@0.5-0.8,minecraft:stick@0.35@0-0;zerfall=splittert"},
            {"tisch", "nahkampf=2.4/0.5/8;gewicht=mittel;masse=12.0;material=holz;"
                    + "schaden=4.0;deckel=5.0;haltbarkeit=3-4;bruch=0.3;abprall=0.1;reibung=0.45;rollen=nein;"
                    + "laerm=0.85/20/110;bruchlaerm=0.9/22/120;truemmer=holz;"
                    + "teile=b7_gear:plank_club@0.3@0.5-0.8,minecraft:stick@0.4@0-0;zerfall=splittert"},
            {"stuhl_metall", "nahkampf=2.4/0.7/30;gewicht=mittel;masse=3.5;material=metall;"
                    + "schaden=2.8;deckel=3.5;haltbarkeit=4;bruch=0.4;abprall=0.25;reibung=0.55;rollen=nein;"
                    + "laerm=0.85/20/100;bruchlaerm=0.9/22/110;truemmer=metall;"
                    + "teile=b7_gear:steel_pipe@0.15@0.5-0.8,b7_core:metal_scrap@0.3@0-0;zerfall=splittert"},
            {"kleingeraet", "nahkampf=2.4/0.9/6;gewicht=mittel;masse=2.0;material=elektro;"
                    + "schaden=2.2;deckel=3.0;haltbarkeit=0;bruch=0.35;abprall=0.15;reibung=0.5;rollen=nein;"
                    + "laerm=0.7/16/90;bruchlaerm=0.85/20/110;truemmer=elektro;"
                    + "teile=b7_core:metal_scrap@0.15@0-0,b7_survival:electrical_parts@0.04@0-0;zerfall=splittert"},
            {"grossgeraet", "nahkampf=2.4/0.5/4;gewicht=schwer;masse=9.0;material=elektro;"
                    + "schaden=4.5;deckel=5.0;haltbarkeit=0;bruch=0.25;abprall=0.05;reibung=0.4;rollen=nein;"
                    + "laerm=0.9/22/110;bruchlaerm=1.0/28/140;truemmer=elektro;"
                    + "teile=b7_core:metal_scrap@0.3@0-0,b7_survival:electrical_parts@0.08@0-0,"
                    + "b7_survival:mechanical_parts@0.05@0-0;zerfall=splittert"},
            {"moebel_schwer", "nahkampf=2.4/0.5/8;gewicht=schwer;masse=10.0;material=holz;"
                    + "schaden=4.0;deckel=5.0;haltbarkeit=2;bruch=0.3;abprall=0.05;reibung=0.4;rollen=nein;"
                    + "laerm=0.85/20/110;bruchlaerm=0.9/22/120;truemmer=holz;"
                    + "teile=minecraft:stick@0.4@0-0,b7_gear:plank_club@0.15@0.5-0.8;zerfall=splittert"},
            {"stuhl_plastik", "nahkampf=2.0/0.8/10;gewicht=mittel;masse=2.5;material=plastik;"
                    + "schaden=2.0;deckel=2.5;haltbarkeit=3;bruch=0.4;abprall=0.3;reibung=0.55;rollen=nein;"
                    + "laerm=0.6/14/80;bruchlaerm=0.7/16/90;truemmer=plastik;teile=;zerfall=splittert"},
            {"kleinmuell", "nahkampf=0.2/2.0/5;gewicht=leicht;masse=0.3;material=papier;"
                    + "schaden=0.1;deckel=0.2;haltbarkeit=-1;bruch=9;abprall=0.0;reibung=0.25;rollen=nein;"
                    + "laerm=0.1/3/30;bruchlaerm=0.1/3/30;truemmer=;teile=;zerfall=keiner"},
            {"blech", "nahkampf=0.5/1.6/10;gewicht=leicht;masse=0.6;material=metall;"
                    + "schaden=0.3;deckel=0.6;haltbarkeit=-1;bruch=9;abprall=0.2;reibung=0.5;rollen=nein;"
                    + "laerm=0.65/16/90;bruchlaerm=0.65/16/90;truemmer=;teile=;zerfall=keiner"},
            {"truemmer", "nahkampf=1.0/1.6/5;gewicht=leicht;masse=0.5;material=glas;"
                    + "schaden=0.2;deckel=0.4;haltbarkeit=-1;bruch=9;abprall=0.0;reibung=0.3;rollen=nein;"
                    + "laerm=0.4/8/50;bruchlaerm=0.4/8/50;truemmer=;teile=;zerfall=verstreut"},
    };

    /**
     * Each row is a swing class name and a semicolon-separated key=value string that is stored
     * unparsed as the default under the pendel section. The name stoff also appears in
     * THROW_DEFAULTS, but the two sit in different sections and maps, so they do not collide.
     */
    public static final String[][] SWING_DEFAULTS = new String[][]{
            {"schild_kette", "achsen=2;omega=4.2;daempfung=0.07;kopplung=0.75;max=65;verdrehen=3.0;ton=kette"},
            {"schild_ausleger", "achsen=1;omega=4.6;daempfung=0.08;kopplung=0.7;max=70;verdrehen=0;ton=blech"},
            {"lampe_kabel", "achsen=3;omega=3.3;daempfung=0.05;kopplung=0.65;max=40;verdrehen=2.0;ton=kette"},
            {"haken", "achsen=3;omega=4.8;daempfung=0.05;kopplung=0.8;max=55;verdrehen=3.5;ton=kette"},
            {"stoff", "achsen=3;omega=3.6;daempfung=0.32;kopplung=0.9;max=50;verdrehen=1.5;ton=stoff"},
            {"schwer", "achsen=3;omega=2.8;daempfung=0.12;kopplung=0.18;max=30;verdrehen=1.0;ton=stoff"},
            {"windspiel", "achsen=3;omega=5.2;daempfung=0.04;kopplung=0.85;max=45;verdrehen=4.0;ton=glocke"},
    };

    /**
     * The zombie values line up with the furniture comment: leicht umstossen, mittel bremsen,
     * schwer blockieren, while rollend pushes. The schlagzeit values rise with masse, from 4 up to
     * 60.
     */
    public static final String[][] PUSH_DEFAULTS = new String[][]{
            {"leicht", "masse=4;zombie=umstossen;kippen=ja;bremse=1.0;laerm=0.75/16/90;schlagzeit=60"},
            {"rollend", "masse=8;zombie=schieben;kippen=nein;bremse=0.8;laerm=0.6/14/80;schlagzeit=120"},
            {"mittel", "masse=15;zombie=bremsen;kippen=ja;bremse=0.45;laerm=0.8/18/100;schlagzeit=200"},
            {"schwer", "masse=60;zombie=blockieren;kippen=nein;bremse=0.0;laerm=0.9/22/120;schlagzeit=600"},
    };

    static {
        // Java runs static initializers in text order. The three default tables above are
        // therefore already filled when the loops below read them. Moving this block above them
        // would make those loops hit null arrays. Every blank final field must be assigned exactly
        // once in this block, so a new setting needs its own assignment here.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // --- Allgemeines ------------------------------------------------------
        b.comment("Block 7: Physik zum Anfassen - Serverwerte (eigene Werte). "
                + "Tempo in Blöcken je Tick, Zeiten in Ticks (20 = 1 s).").push("allgemein");
        // Registers the master switch for the server side, key physik_an in the allgemein section.
        ENABLED = b.comment("Physik an (Aufheben, Werfen, Schieben, Teile abnehmen)")
                .define("physik_an", true);
        // The allowed range here is what enforces the one-per-hand limit.
        MAX_CARRIED = b.comment("Höchstens getragene Dinge je Spieler (eine je Hand)")
                .defineInRange("max_getragen", 2, 1, 2);
        // Registers the per-player throw cap, 8 within 1 to 32.
        MAX_FLYING_PER_PLAYER = b.comment("Höchstens gleichzeitig fliegende Würfe je Spieler")
                .defineInRange("max_fliegend_je_spieler", 8, 1, 32);
        // Registers the server-wide throw cap, 64 within 4 to 512.
        MAX_FLYING_TOTAL = b.comment("Höchstens fliegende Dinge auf dem Server")
                .defineInRange("max_fliegend_gesamt", 64, 4, 512);
        // Registers the desktop reach, 4.5 blocks within 2.0 to 6.0.
        REACH = b.comment("Greifweite am Desktop in Blöcken")
                .defineInRange("reichweite", 4.5, 2.0, 6.0);
        // The default is 1.6 blocks, within 0.8 to 3.0. A hand further than this from the eyes
        // counts as invalid, per the field comment.
        VR_HAND_REACH = b.comment("Größter Abstand Hand-Augen in VR (Blöcke), "
                        + "sonst gilt die Hand als ungültig")
                .defineInRange("vr_hand_reichweite", 1.6, 0.8, 3.0);
        // Registers the noise switch in the allgemein section.
        NOISE_ENABLED = b.comment("Lärm lockt Zombies (über b7-core)")
                .define("laerm_an", true);
        // Defined in the allgemein section even though the field is declared among the throwing
        // values. Its key therefore lives under allgemein. The default of 200 ticks is 10 seconds
        // of flight.
        FLIGHT_MAX_TICKS = b.comment("Längste Flugzeit, danach landet das Ding an Ort und Stelle")
                .defineInRange("flug_max_ticks", 200, 40, 1200);
        // Closes allgemein. Without this pop the werfen section would nest inside it.
        b.pop();

        // --- Kraft + Tempo ----------------------------------------------------
        b.comment("Werfen").push("werfen");
        // Light, medium and heavy speeds share the upper bound 3.0 blocks per tick.
        SPEED_LIGHT = b.comment("Wurftempo leicht bei voller Kraft")
                .defineInRange("tempo_leicht", 1.1, 0.2, 3.0);
        // Registers the medium throw speed, 0.75 within 0.2 to 3.0.
        SPEED_MEDIUM = b.comment("Wurftempo mittel bei voller Kraft")
                .defineInRange("tempo_mittel", 0.75, 0.2, 3.0);
        // Registers the heavy throw speed, 0.45 within 0.1 to 3.0.
        SPEED_HEAVY = b.comment("Wurftempo schwer bei voller Kraft")
                .defineInRange("tempo_schwer", 0.45, 0.1, 3.0);
        // Registers the light charge time, 14 ticks within 2 to 100.
        CHARGE_LIGHT = b.comment("E halten bis volle Kraft (Ticks), leicht")
                .defineInRange("aufladen_leicht", 14, 2, 100);
        // Registers the medium charge time, 20 ticks within 2 to 100.
        CHARGE_MEDIUM = b.comment("E halten bis volle Kraft (Ticks), mittel")
                .defineInRange("aufladen_mittel", 20, 2, 100);
        // Registers the heavy charge time, 32 ticks within 2 to 100.
        CHARGE_HEAVY = b.comment("E halten bis volle Kraft (Ticks), schwer")
                .defineInRange("aufladen_schwer", 32, 2, 100);
        // Registers the medium carry slowdown, 0.10, which keeps 90 percent of speed.
        CARRY_SLOW_MEDIUM = b.comment("Langsamer beim Tragen, mittel (Anteil)")
                .defineInRange("tragen_langsamer_mittel", 0.10, 0.0, 0.9);
        // Registers the heavy carry slowdown, 0.30 within 0.0 to 0.9.
        CARRY_SLOW_HEAVY = b.comment("Langsamer beim Tragen, schwer (Anteil)")
                .defineInRange("tragen_langsamer_schwer", 0.30, 0.0, 0.9);
        // The default of 2.4 equals the tier-1 wooden club named in its config comment. The range
        // allows up to 20.0.
        DAMAGE_CAP = b.comment("Höchster Wurfschaden überhaupt "
                        + "(nie stärker als eine einfache Nahkampfwaffe T1, Holzknüppel 2,4)")
                .defineInRange("schaden_deckel", 2.4, 0.0, 20.0);
        // Registers the ball cap in the werfen section.
        MAX_BALLS = b.comment("Höchstens gleichzeitig rollende/fliegende Bälle auf dem Server")
                .defineInRange("max_baelle", 32, 1, 256);
        // Registers the sport-ground switch in the werfen section.
        SPORT_HOOK = b.comment("Sport- und Spielplätze beim ersten Laden eines Chunks einrichten: "
                        + "Körbe auf Regelhöhe 3,05 m, Gittertore zu Bolztoren, Bälle dazulegen")
                .define("sportplaetze_einrichten", true);
        // Defined last in werfen, after MAX_BALLS and SPORT_HOOK. It shares DAMAGE_CAP's default
        // of 2.4 and range of 0.0 to 20.0.
        MELEE_CAP = b.comment("Höchster Schaden eines aufgehobenen Dings als Schlagwaffe "
                        + "(nie über einer einfachen Nahkampfwaffe T1, Holzknüppel 2,4)")
                .defineInRange("nahkampf_deckel", 2.4, 0.0, 20.0);
        // Closes werfen before the throw classes open their own section.
        b.pop();

        // The comment lines describe each key of a throw class string. For example,
        // nahkampf=2.4/1.4/4-10 reads as damage 2.4, 1.4 hits per second and a random 4 to 10 hits
        // before breaking. Likewise laerm=0.45/10/60 reads as strength 0.45, range 10 and 60
        // ticks.
        b.comment(
                "Wurfklassen. Format: gewicht=leicht|mittel|schwer; masse (kg); material; schaden (bei voller Wurfkraft); deckel;",
                "haltbarkeit (-1 unzerstörbar, 0 bricht beim ersten harten Aufprall, n oder a-b = so viele harte Aufpralle); bruch (Aufpralltempo ab dem ein Aufprall hart ist);",
                "abprall (0..1); reibung (Rest-Tempo je Bodenkontakt); rollen; laerm/bruchlaerm = stärke/reichweite/ticks; truemmer (glas|keramik|holz|metall|plastik|elektro|muell|papier|farbe);",
                "teile = gegenstand@chance@verschleiss_von-bis (kommagetrennt, selten, keine Beutevermehrung); zerfall (splittert|platzt|kleckst|knautscht|keiner);",
                "nahkampf = schaden/schläge_je_sekunde/treffer_bis_bruch (a-b = zufällig je Stück) - wenn man das Ding in der Hand als Waffe benutzt")
                .push("klassen");
        // Defines one string entry per THROW_DEFAULTS row, using the row's first column as both
        // config key and map key.
        for (String[] k : THROW_DEFAULTS) {
            // Stores the handle returned by define, not the default text. Readers therefore get
            // the value as configured. A repeated name in the table would replace the earlier map
            // entry.
            THROW_CLASSES.put(k[0], b.define(k[0], k[1]));
        }
        // Closes klassen so the swing classes do not nest under it.
        b.pop();

        // Per the section comment, these swings run only for the player and cost the server
        // nothing.
        b.comment("Pendelklassen (laufen nur beim Spieler, kosten den Server nichts)")
                .push("pendel");
        // Builds the swing class handles the same way as the throw classes, under the pendel
        // section.
        for (String[] k : SWING_DEFAULTS) {
            // Keys the map by table name, so glas-style lookups use the same names as in
            // SWING_DEFAULTS.
            SWING_CLASSES.put(k[0], b.define(k[0], k[1]));
        }
        // Closes the pendel section.
        b.pop();

        // Opens one section that holds the fixed furniture values and the push class strings
        // together.
        b.comment("Möbel schieben, kippen, Zombies").push("moebel");
        // Registers the zombie furniture switch, on by default.
        ZOMBIES_MOVE_FURNITURE = b.comment("Zombies stoßen leichte Möbel um, mittlere bremsen, schwere blockieren")
                .define("zombies_an", true);
        // Registers the base bash time, 400 ticks within 20 to 6000.
        ZOMBIE_BASH_TICKS_HEAVY = b.comment("Grundzeit (Ticks), bis ein Zombie ein umgeworfenes Möbelstück zerschlagen hat")
                .defineInRange("zombie_schlagzeit", 400, 20, 6000);
        // Registers the furniture hold time, 8 ticks within 2 to 60.
        HOLD_TICKS_FURNITURE = b.comment("E halten, bis man ein Möbelstück gefasst hat (Ticks)")
                .defineInRange("anfassen_ticks", 8, 2, 60);
        // Defines the push classes after the three fixed furniture keys, inside the same moebel
        // section.
        for (String[] k : PUSH_DEFAULTS) {
            // Keys PUSH_CLASSES by class name, from leicht to schwer.
            PUSH_CLASSES.put(k[0], b.define(k[0], k[1]));
        }
        // Closes moebel.
        b.pop();

        // Opens the teile section.
        b.comment("Teile abnehmen (Türen, Beine, Bretter)").push("teile");
        // Registers the tearing time, 16 ticks within 2 to 200.
        PART_TICKS_TEAR = b.comment("Abreißen: Haltezeit (laut, schnell)")
                .defineInRange("abreissen_ticks", 16, 2, 200);
        // Registers the prying time, 30 ticks within 2 to 400.
        PART_TICKS_PRY = b.comment("Aushebeln mit Brecheisen/Werkzeug (leise, heil)")
                .defineInRange("aushebeln_ticks", 30, 2, 400);
        // Registers the unscrewing time, 70 ticks within 2 to 800.
        PART_TICKS_UNSCREW = b.comment("Abschrauben (langsam, heil)")
                .defineInRange("abschrauben_ticks", 70, 2, 800);
        // Registers the tear damage chance, 0.5 within 0.0 to 1.0.
        PART_TEAR_DAMAGE_CHANCE = b.comment("Chance, dass ein abgerissenes Teil beschädigt ist")
                .defineInRange("abreissen_beschaedigt", 0.5, 0.0, 1.0);
        // Closes teile.
        b.pop();

        // Opens the sonstiges section.
        b.comment("Scherben und Pakete").push("sonstiges");
        // The default of 10 ticks lets one spot crunch at most twice per second.
        CRUNCH_COOLDOWN = b.comment("Scherben knirschen höchstens alle n Ticks je Stelle")
                .defineInRange("knirschen_abstand", 10, 1, 200);
        // Registers the poke forwarding rate, 12 per second within 1 to 100.
        POKE_RATE = b.comment("Höchstens so viele Pendel-Anstöße je Spieler und Sekunde "
                        + "werden an Mitspieler weitergegeben")
                .defineInRange("anstoss_je_sekunde", 12, 1, 100);
        // Closes sonstiges.
        b.pop();

        // By the rule in this comment, a 4.5 m/s swing gives 4.5 / 3.0 = 1.5. A 1.0 m/s tap gives
        // 0.33, which is raised to the minimum 0.6. A 6 m/s swing gives 2.0, which is cut to the
        // maximum 1.6.
        b.comment("VR-Nahkampf: Schaden und Rückstoß nach dem Tempo des Schlags - "
                        + "Faktor = Tempo / Bezugstempo, begrenzt auf [min, max]; "
                        + "min = max = 1 schaltet es ab "
                        + "(VR melee: damage and knockback scale with swing speed - "
                        + "factor = speed / reference speed, clamped to [min, max]; "
                        + "min = max = 1 turns it off)")
                .push("vr_schwung");
        // Defined before the factor bounds even though the fields are declared in the order MIN,
        // MAX, BEZUG. Config key order follows these calls.
        SCHWUNG_BEZUG = b.comment("Bezugstempo in m/s: so schnell geschlagen gibt es genau den normalen Schaden")
                .defineInRange("bezugstempo", 3.0, 0.5, 20.0);
        // The range of 0.1 to 1.0 keeps the minimum from exceeding the neutral factor.
        SCHWUNG_MIN = b.comment("kleinster Faktor (leichtes Antippen)")
                .defineInRange("faktor_min", 0.6, 0.1, 1.0);
        // The range of 1.0 to 3.0 keeps the maximum at or above neutral. Setting both bounds to 1
        // disables the scaling.
        SCHWUNG_MAX = b.comment("größter Faktor (voller Schwung)")
                .defineInRange("faktor_max", 1.6, 1.0, 3.0);
        // Closes vr_schwung.
        b.pop();

        // Opens vr_anfassen. Its description covers holding and pulling, shoving with an open
        // hand, and lifting and dragging corpses.
        b.comment("VR: Zombies anfassen - mit der leeren Hand und Griff festhalten und "
                        + "ziehen, mit der offenen Hand schubsen, Leichen ein Stück anheben "
                        + "und schleifen "
                        + "(VR: touch zombies - hold and pull them with an empty hand and "
                        + "grip, shove them with an open hand, lift corpses a little and "
                        + "drag them)")
                .push("vr_anfassen");
        // Registers the VR touching switch, key an.
        ANFASSEN_AN = b.comment("an/aus (on/off)")
                .define("an", true);
        // While a zombie is held, its bite cannot reach the player, for up to this many seconds.
        ANFASSEN_HALTEN_S = b.comment(
                        "so viele Sekunden hält man einen lebenden Zombie fest, dann reißt "
                        + "er sich los; solange er gehalten wird, erreicht sein Biss einen "
                        + "nicht "
                        + "(seconds you can hold a living zombie before it tears free; "
                        + "while held, its bite cannot reach you)")
                .defineInRange("halten_sekunden", 3.0, 0.5, 30.0);
        // The upper bound of 2.1 keeps the shove threshold below the 2.2 m/s punch speed named in
        // the comment. The two gestures therefore stay distinct.
        ANFASSEN_SCHUBS_TEMPO = b.comment(
                        "ab diesem Handtempo (m/s) schubst die offene Hand; ab 2,2 m/s ist "
                        + "es ein Faustschlag "
                        + "(hand speed in m/s from which an open hand shoves; "
                        + "from 2.2 m/s it is a punch)")
                .defineInRange("schubs_tempo", 1.2, 0.5, 2.1);
        // Registers the corpse lift cap, 0.5 m within 0.0 to 0.8.
        ANFASSEN_HUB_MAX = b.comment(
                        "so hoch (m) hebt man eine Leiche an der gegriffenen Stelle "
                        + "höchstens an - nicht ganz hoch, sie kippt um das andere Ende "
                        + "(maximum height in m a corpse is lifted at the grabbed point - "
                        + "not all the way, it tilts about the other end)")
                .defineInRange("leiche_hub_max", 0.5, 0.0, 0.8);
        // Closes the last common section before build().
        b.pop();

        // Must follow every common define call. Values defined on b after this point would not be
        // part of COMMON_SPEC.
        COMMON_SPEC = b.build();

        // =====================================================================
        // Client
        // =====================================================================
        ModConfigSpec.Builder c = new ModConfigSpec.Builder();
        // Uses a fresh builder, so client keys form their own spec with a single client section.
        c.comment("Block 7: Physik zum Anfassen - eigene Schalter").push("client");
        // Registers the player's physics switch, on by default.
        C_PHYSICS = c.comment("Physik an (Aufheben/Werfen/Anstoßen mit E und Hand)")
                .define("physik_an", true);
        // Registers the swing switch, on by default.
        C_SWING = c.comment("Hängendes pendelt")
                .define("pendeln_an", true);
        // Registers the noise hint switch, on by default.
        C_NOISE_HINT = c.comment("Hinweis \"Lärm!\" wenn man Zombies anlockt")
                .define("laerm_hinweis", true);
        // Registers the haptics switch, on by default.
        C_HAPTICS = c.comment("Vibration in VR bei Berührung, Greifen, Zerbrechen")
                .define("haptik_an", true);
        // Registers the swing cap, 24 within 0 to 96.
        C_MAX_SWINGING = c.comment("Höchstens gleichzeitig pendelnde Dinge")
                .defineInRange("max_pendelnd", 24, 0, 96);
        // Registers the potato budget switch, on by default.
        C_POTATO_AUTO = c.comment("Bei Textur-Budget 'potato' kürzer pendeln und höchstens 8 gleichzeitig")
                .define("potato_sparsam", true);
        // The default is 6 degrees within 0.2 seconds. 0 disables the mouse gesture and leaves
        // only the S key for tearing.
        C_PULL_DOWN_DEG = c.comment("Abreißen am Desktop: Mausruck zu sich (Blick nach unten) "
                        + "in Grad innerhalb 0,2 s; 0 = aus (dann nur Taste S)")
                .defineInRange("abreissen_maus_runter_grad", 6.0, 0.0, 60.0);
        // The threshold is larger than the pull-down one (14 versus 6 degrees) and can go up to
        // 90. 0 disables it.
        C_PULL_ANY_DEG = c.comment("Abreißen am Desktop: Mausruck in beliebige Richtung "
                        + "in Grad innerhalb 0,2 s; 0 = aus")
                .defineInRange("abreissen_maus_ruck_grad", 14.0, 0.0, 90.0);
        // Registers the two-handed gun switch, on by default.
        C_VR_ZWEIHAND = c.comment("VR: Schusswaffen mit beiden Händen halten - Nebenhand an den Vordergriff greifen "
                        + "(VR: hold guns with both hands, off hand on the foregrip)")
                .define("vr_waffen_zweihaendig", true);
        // Registers the manual reload switch, on by default.
        C_VR_NACHLADEN = c.comment("VR: Nachladen von Hand wie in VR-Spielen - "
                        + "rechter Stick wirft das Magazin aus, neues Magazin vom Gürtel an der Hüfte nehmen und einsetzen, "
                        + "Schlitten/Ladegriff ziehen; aus = Nachladen auf Knopfdruck "
                        + "(VR: manual reload like in VR games; off = reload on button press)")
                .define("vr_nachladen_von_hand", true);
        // Registers the dual pistol switch, on by default.
        C_VR_BEIDHAENDIG = c.comment("VR: zwei Pistolen gleichzeitig - linker Trigger schießt die Waffe in der linken Hand, "
                        + "rechter Stick wirft beide Magazine aus, Pistole an die Hüfte führen = neues Magazin "
                        + "(VR: dual pistols - left trigger fires the left gun, right stick ejects both magazines, "
                        + "move a pistol to your hip to reload it)")
                .define("vr_beidhaendig", true);
        // Registers the grip-hold switch, on by default.
        C_VR_WAFFE_GRIFF = c.comment("VR: Schusswaffen hält man mit dem Griff wie in Zero Caliber - "
                        + "loslassen = die Waffe fällt bzw. fliegt mit dem Schwung der Hand, "
                        + "am Boden mit der leeren Hand wieder greifen; aus = die Waffe bleibt "
                        + "ohne Griff in der Hand "
                        + "(VR: hold guns with the grip button - release drops or throws the gun, "
                        + "grab it again with an empty hand; off = guns stay in hand without the grip)")
                .define("vr_waffen_mit_griff_halten", true);
        // Registers the hand collision switch, on by default.
        C_VR_HAND_KOLLISION = c.comment("VR: Hände kollidieren mit Blöcken und Möbeln - "
                        + "die sichtbare Hand bleibt an Wand, Tisch, Schrank liegen, "
                        + "eine Geisterhand zeigt den echten Controller; "
                        + "durch Wände greift man nicht "
                        + "(VR: physical hands - the visible hand stops at walls, tables "
                        + "and cabinets, a ghost hand shows the real controller; you cannot "
                        + "reach through walls)")
                .define("vr_hand_kollision", true);
        // Registers the exact melee switch, on by default.
        C_VR_NAHKAMPF_GENAU = c.comment("VR: genaue Nahkampftreffer - jedes Bild wird die Form "
                        + "von Waffe, Ding oder Faust gegen die Trefferkästen geprüft; "
                        + "getroffen ist, was wirklich berührt wird "
                        + "(statt Vivecrafts grobem Schwung-Kasten) "
                        + "(VR: exact melee hits - the shape of the weapon, object or fist "
                        + "is tested against hitboxes every frame; only real contact hits)")
                .define("vr_nahkampf_genau", true);
        // Registers the keep-as-held placement switch, on by default.
        C_VR_ABLEGEN_WIE_GEHALTEN = c.comment("VR: Dinge bleiben so liegen, wie man sie ablegt - "
                        + "stehend, auf der Seite, kopfüber oder an die Wand gelehnt "
                        + "(in 22,5°-Schritten); aus = immer aufrecht abstellen "
                        + "(VR: objects stay the way you put them down - upright, on their "
                        + "side, upside down or leaning against a wall; off = always set "
                        + "upright)")
                .define("vr_ablegen_wie_gehalten", true);
        // Defaults to false, unlike every other VR switch defined here.
        C_VR_WAFFEN_HAENDE = c.comment("VR: eigener Blockarm an der Waffe (Unterarm gerade nach hinten); "
                        + "aus = Vivecrafts Arm zur Schulter, die Waffe sitzt am Controller "
                        + "(VR: own block arm on the gun, forearm straight back; off = "
                        + "Vivecraft's arm towards the shoulder, the gun sits at the "
                        + "controller)")
                .define("vr_waffen_haende", false);
        // Registers the grip angle, 0.0 within -45.0 to 45.0.
        C_VR_GRIFFWINKEL = c.comment("VR: Griffwinkel der Schusswaffen in Grad - dreht den Lauf "
                        + "um den Griff gegenüber der Zeigerichtung des Controllers; + = Lauf "
                        + "höher, - = tiefer. Muss man zum Zielen das Handgelenk abknicken, "
                        + "hier nachstellen (VR: gun grip angle in degrees - + raises the "
                        + "barrel, - lowers it; adjust if you have to bend your wrist to aim)")
                .defineInRange("vr_waffen_griffwinkel", 0.0, -45.0, 45.0);
        // Registers the weight feel, 1.0 within 0.0 to 2.0.
        C_VR_GEWICHT = c.comment("VR: Gewicht spürbar - schwere Dinge (Stuhl, Tisch, Großgerät) "
                        + "folgen der Hand träge wie an einer Feder, mit zwei Händen weniger; "
                        + "leichte Dinge folgen sofort. 0 = aus (alles starr in der Hand), "
                        + "1 = normal, 2 = doppelt so träge "
                        + "(VR: feel the weight - heavy objects follow the hand with inertia, "
                        + "less with two hands; light objects follow instantly. 0 = off, "
                        + "1 = normal, 2 = twice as heavy)")
                .defineInRange("vr_gewicht", 1.0, 0.0, 2.0);
        // Registers the spring recoil switch, on by default.
        C_VR_RUECKSTOSS_FEDER = c.comment("VR: Rückstoß als Stoß in eine Feder - der Lauf schnellt "
                        + "hoch und federt zurück, schwere Waffen träger, mit zwei Händen "
                        + "steifer (weniger Ausschlag, schneller zurück), bei Dauerfeuer "
                        + "addieren sich die Stöße; aus = fester Ruck wie bisher "
                        + "(VR: recoil as an impulse into a spring - the barrel kicks up and "
                        + "springs back, heavy guns slower, two hands stiffer; off = fixed "
                        + "kick as before)")
                .define("vr_rueckstoss_feder", true);
        // Registers the holster switch, on by default.
        C_VR_HOLSTER = c.comment("VR: Holster am Körper - Pistole/MP an die rechte oder linke "
                        + "Hüfte, Langwaffe über die rechte Schulter auf den Rücken: "
                        + "mit der Waffe in der Hand dort den Griff loslassen = einstecken, "
                        + "mit leerer Hand dort greifen = ziehen; aus = Loslassen lässt die "
                        + "Waffe immer fallen "
                        + "(VR: holsters on the body - pistol/SMG on the right or left hip, "
                        + "long gun over the right shoulder onto the back: release the grip "
                        + "there to holster, grab there with an empty hand to draw; off = "
                        + "releasing always drops the gun)")
                .define("vr_holster", true);
        // Registers the guided magazine switch, on by default.
        C_VR_MAGAZIN_FUEHREN = c.comment("VR: Magazin am Schacht geführt - in der Nähe des Schachts "
                        + "legt sich das Magazin auf die Schachtachse und wird eingeschoben, "
                        + "bis es einrastet; ein steckendes Magazin einer Langwaffe/MP kann "
                        + "man mit der freien Hand unten greifen und herausziehen; aus = "
                        + "Magazin rastet wie bisher sofort in der Nähe ein "
                        + "(VR: guided magazine - near the magazine well the magazine snaps "
                        + "onto the well axis and slides in until it clicks; grab an inserted "
                        + "rifle/SMG magazine at the bottom with the free hand to pull it "
                        + "out; off = snaps in instantly as before)")
                .define("vr_magazin_fuehren", true);
        // Registers the peak-speed throw switch, on by default.
        C_VR_WURF_SPITZE = c.comment("VR: Wurftempo aus dem schnellsten Stück der letzten 0,1 s "
                        + "statt nur aus den letzten 45 ms - wer erst beim Abbremsen loslässt, "
                        + "wirft trotzdem so weit, wie er ausgeholt hat; wer die Hand anhält "
                        + "und dann loslässt, lässt fallen; aus = wie bisher "
                        + "(VR: throw speed from the fastest part of the last 0.1 s instead "
                        + "of only the last 45 ms - releasing while the hand slows down still "
                        + "throws as far as the swing; stopping and then releasing drops; "
                        + "off = as before)")
                .define("vr_wurf_spitze", true);
        // Registers the aim help switch, on by default.
        C_VR_ZIELHILFE = c.comment("VR: Zielhilfe - liegt ein Auge fast auf der Visierlinie "
                        + "(höchstens 4 cm daneben, Abweichung unter 4 Grad), geht der Schuss "
                        + "vom Auge über das Korn, also dorthin, wo man das Korn sieht; weiter "
                        + "weg wie bisher entlang der Visierlinie "
                        + "(VR: aim help - if one eye is almost on the sight line, the shot "
                        + "goes from the eye over the front sight, i.e. where you see the "
                        + "front sight; otherwise along the sight line as before)")
                .define("vr_zielhilfe", true);
        // Registers the hotbar lock switch, on by default.
        C_VR_HOTBAR_SPERRE = c.comment("VR: Touch-Hotbar sperren, solange die Nebenhand "
                        + "nachlädt (Magazin, Schlitten) oder die Waffe zweihändig hält - "
                        + "sonst schaltet die Waffenhand am Handgelenk aus Versehen das Fach "
                        + "um und die Waffe verschwindet; sonst bleibt die Hotbar Touch "
                        + "(VR: lock the touch hotbar while the off hand reloads (magazine, "
                        + "slide) or holds the gun two-handed - otherwise the gun hand "
                        + "switches the slot by accident at the wrist and the gun vanishes; "
                        + "otherwise the hotbar stays touch)")
                .define("vr_hotbar_sperre", true);
        // Closes the client section before build().
        c.pop();
        // CLIENT_SPEC is built from its own builder and is independent of COMMON_SPEC.
        CLIENT_SPEC = c.build();
    }
}
