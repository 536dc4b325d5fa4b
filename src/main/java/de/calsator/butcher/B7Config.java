/*
 * Builds a single config spec in a static initializer. The values are grouped into four sections:
 * carcasses, bleeding, processing and misc. Each public field is a handle that other code reads
 * through get(), and each comes with a default and, for integers, an allowed range. speciesEnabled
 * checks the disabled-species list and treats any failure to read it as "enabled".
 */
package de.calsator.butcher;

import java.util.List;

import de.calsator.neofab.neoforge.common.ModConfigSpec;

public final class B7Config {

    /**
     * Assigned last in the static block, after every value has been defined, so the built spec
     * contains all of them. The entry point registers it as a LOCAL config.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ONLY_CLEAVERS_DROP_CARCASSES;
    public static final ModConfigSpec.BooleanValue BOSS_CARCASSES;
    public static final ModConfigSpec.BooleanValue HEAVY_CARCASSES;
    public static final ModConfigSpec.IntValue BLEED_SECONDS;
    public static final ModConfigSpec.BooleanValue INSTANT_BLEEDING;
    public static final ModConfigSpec.BooleanValue BLOOD_SPREAD;
    public static final ModConfigSpec.BooleanValue ORGANS_SPOIL;
    public static final ModConfigSpec.IntValue ORGAN_SPOIL_MINUTES;
    public static final ModConfigSpec.IntValue SKIN_CURE_SECONDS;
    public static final ModConfigSpec.IntValue BASIN_EVAPORATION_SECONDS;
    public static final ModConfigSpec.IntValue SPIT_COOK_SECONDS;
    public static final ModConfigSpec.IntValue SPIT_BURN_SECONDS;
    public static final ModConfigSpec.BooleanValue GIVE_HANDBOOK;
    public static final ModConfigSpec.BooleanValue SHOW_HINTS;
    public static final ModConfigSpec.BooleanValue COSTUME_DROPS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED_SPECIES;

    static {
        // Each push opens a named section and the matching pop closes it. Without the pop, the
        // next section's keys would nest inside the previous section.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("Carcasses").push("carcasses");
        ONLY_CLEAVERS_DROP_CARCASSES = b.comment("If true, mobs only drop their carcass when killed with a cleaver. If false, any killing blow by a player drops it.")
                .define("onlyCleaversDropCarcasses", true);
        BOSS_CARCASSES = b.comment("Bosses (Ender Dragon, Wither, Warden, Elder Guardian) leave a carcass block when killed with a netherite cleaver.")
                .define("bossCarcasses", true);
        HEAVY_CARCASSES = b.comment("Carrying carcasses slows the player down.")
                .define("heavyCarcasses", true);
        // An empty list is allowed. The validator accepts only String elements, and the supplier
        // gives "" as the new-element value. Entries are plain species ids, not namespaced
        // identifiers.
        DISABLED_SPECIES = b.comment("Species ids that never drop a carcass, e.g. [\"cow\", \"tabby_cat\"].")
                .<String>defineListAllowEmpty("disabledSpecies", List.of(), () -> "", o -> o instanceof String);
        b.pop();

        b.comment("Bleeding").push("bleeding");
        // Accepts values from 1 to 600 with a default of 6. Small carcasses bleed for half this
        // time and large ones for double, according to the description.
        BLEED_SECONDS = b.comment("Seconds a medium carcass needs to bleed out (small: half, large: double).")
                .defineInRange("bleedSeconds", 6, 1, 600);
        INSTANT_BLEEDING = b.comment("Skip the bleeding wait.")
                .define("instantBleeding", false);
        BLOOD_SPREAD = b.comment("Bleeding without a blood grate below leaves blood puddles on the floor.")
                .define("bloodSpread", true);
        b.pop();

        b.comment("Processing").push("processing");
        ORGANS_SPOIL = b.comment("Organs rot over time unless kept in a freezer.")
                .define("organsSpoil", true);
        // This range and the processing ranges below all run from 1 to 100,000, so a configured
        // duration is never zero.
        ORGAN_SPOIL_MINUTES = b.comment("Real-time minutes until a fresh organ rots.")
                .defineInRange("organSpoilMinutes", 30, 1, 100_000);
        SKIN_CURE_SECONDS = b.comment("Seconds a salted, wet skin needs on the skin rack to become leather.")
                .defineInRange("skinCureSeconds", 90, 1, 100_000);
        BASIN_EVAPORATION_SECONDS = b.comment("Seconds of sunshine a basin of water needs to evaporate into salt.")
                .defineInRange("basinEvaporationSeconds", 300, 1, 100_000);
        SPIT_COOK_SECONDS = b.comment("Seconds until a carcass on the spit is cooked.")
                .defineInRange("spitCookSeconds", 60, 1, 100_000);
        SPIT_BURN_SECONDS = b.comment("Seconds after cooking until it burns.")
                .defineInRange("spitBurnSeconds", 45, 1, 100_000);
        b.pop();

        b.comment("Misc").push("misc");
        GIVE_HANDBOOK = b.comment("Give every player the Butcher's Handbook on first join.")
                .define("giveHandbook", true);
        SHOW_HINTS = b.comment("Show action-bar hints when using the wrong tool.")
                .define("showHints", true);
        COSTUME_DROPS = b.comment("Illagers and witches rarely drop costume pieces.")
                .define("costumeDrops", true);
        b.pop();

        // build() runs only after every define, which lets each field be final and set exactly
        // once in this static block.
        SPEC = b.build();
    }

    private B7Config() {}

    /**
     * Uses an exact contains() match, so "cow" disables only an id equal to "cow". Any exception
     * thrown while reading the list makes the method return true, so the species stays enabled.
     */
    public static boolean speciesEnabled(String id) {
        try {
            return !DISABLED_SPECIES.get().contains(id);
        } catch (Exception e) {
            return true;
        }
    }
}
