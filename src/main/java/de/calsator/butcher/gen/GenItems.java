/*
 * Declares the mod's whole item list as fixed arguments passed to a Factory, one call per item, so
 * the implementation handed to registerAll decides what each call actually builds. The Factory
 * interface has one method per kind of item: food, simple, tool, cleaner, drink, organ and armor.
 * GenItems keeps no state of its own, and the calls run in the fixed order written here, grouped
 * under section headings. Items point to other items only by id string, as organ does with its
 * rotten form, and nothing here checks that such an id is registered.
 */
package de.calsator.butcher.gen;

/**
 * Registers every item of the mod through a {@link Factory}.
 */
public final class GenItems {

    /**
     * The class only carries the static registerAll method and the nested Factory contract, so the
     * private constructor keeps it from being instantiated.
     */
    private GenItems() {
    }

    // ------------------------------------------------------------------- factories

    public static void registerAll(Factory f) {
        // ---------------------------------------------------------------- meat: cows
        f.food("raw_chuck_steak", 3, 0.30f, "", "common", false, false, false);
        // Meat comes in raw and cooked pairs, raw first, and cooking lifts both numbers. For
        // example, ribeye goes from 3 hunger and 0.30 saturation raw to 9 and 0.90 cooked, so both
        // values triple.
        f.food("cooked_chuck_steak", 8, 0.80f, "", "common", false, false, false);
        f.food("raw_ribeye_steak", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_ribeye_steak", 9, 0.90f, "", "common", false, false, false);
        f.food("raw_sirloin_steak", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_sirloin_steak", 8, 0.90f, "", "common", false, false, false);
        f.food("raw_tbone_steak", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_tbone_steak", 10, 0.90f, "", "common", false, false, false);
        f.food("raw_rump_steak", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_rump_steak", 8, 0.80f, "", "common", false, false, false);
        // Mince sits below the whole cuts on both sides of the pair: 2 and 0.20 raw against 3 and
        // 0.30 for the steaks, and 6 and 0.60 cooked.
        f.food("raw_beef_mince", 2, 0.20f, "", "common", false, false, false);
        f.food("cooked_beef_mince", 6, 0.60f, "", "common", false, false, false);

        // pigs
        f.food("raw_pork_shoulder", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_pork_shoulder", 8, 0.80f, "", "common", false, false, false);
        f.food("raw_pork_loin", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_pork_loin", 8, 0.80f, "", "common", false, false, false);
        f.food("raw_pork_belly", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_pork_belly", 7, 0.90f, "", "common", false, false, false);
        f.food("raw_pork_leg", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_pork_leg", 8, 0.80f, "", "common", false, false, false);
        f.food("raw_ham", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_ham", 9, 0.90f, "", "common", false, false, false);
        // Crackling has no raw form and is registered as a single food with its own values of 3
        // and 0.40.
        f.food("crackling", 3, 0.40f, "", "common", false, false, false);

        // sheep
        f.food("raw_lamb_shoulder", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_lamb_shoulder", 8, 0.80f, "", "common", false, false, false);
        // Lamb rib is the only raw lamb cut with 2 hunger instead of 3, although its saturation of
        // 0.30 matches the others.
        f.food("raw_lamb_rib", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_lamb_rib", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_lamb_loin", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_lamb_loin", 8, 0.80f, "", "common", false, false, false);
        f.food("raw_lamb_sirloin", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_lamb_sirloin", 8, 0.80f, "", "common", false, false, false);
        f.food("raw_leg_of_lamb", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_leg_of_lamb", 9, 0.90f, "", "common", false, false, false);
        f.food("raw_lamb_mince", 2, 0.20f, "", "common", false, false, false);
        f.food("cooked_lamb_mince", 6, 0.60f, "", "common", false, false, false);

        // chicken
        f.food("raw_chicken_wing", 1, 0.20f, "minecraft:hunger,600,0,0.3", "common", false, false, false);
        // Only the raw chicken wing and leg carry an effects string. Their cooked forms pass an
        // empty string, and so does every other cooked item in this method.
        f.food("cooked_chicken_wing", 4, 0.60f, "", "common", false, false, false);
        f.food("raw_chicken_leg", 2, 0.20f, "minecraft:hunger,600,0,0.3", "common", false, false, false);
        f.food("cooked_chicken_leg", 5, 0.60f, "", "common", false, false, false);
        // The chicken foot goes through simple, not food, so it gets a style and rarity but no
        // hunger, saturation or effects values.
        f.simple("chicken_foot", "resource", "common", false);

        // horses, llamas, camels
        f.food("raw_horse_meat", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_horse_meat", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_donkey_steak", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_donkey_steak", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_mule_steak", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_mule_steak", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_llama_steak", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_llama_steak", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_camel_meat", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_camel_meat", 7, 0.80f, "", "common", false, false, false);

        // other animals
        f.food("raw_polar_bear_meat", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_polar_bear_meat", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_panda_steak", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_panda_steak", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_fox_meat", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_fox_meat", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_wolf_meat", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_wolf_meat", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_ocelot_meat", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_ocelot_meat", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_cat_meat", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_cat_meat", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_bat_meat", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_bat_meat", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_dolphin_meat", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_dolphin_meat", 7, 0.80f, "", "common", false, false, false);

        // hoglin, sniffer, ravager, turtle, strider
        f.food("raw_hoglin_chunk", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_hoglin_chunk", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_sniffer_steak", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_sniffer_steak", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_ravager_meat", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_ravager_meat", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_turtle_meat", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_turtle_meat", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_strider_meat", 2, 0.30f, "", "common", false, false, false);
        f.food("cooked_strider_meat", 7, 0.80f, "", "common", false, false, false);

        // fish
        f.food("raw_cod_fillet", 1, 0.20f, "", "common", false, false, false);
        f.food("cooked_cod_fillet", 5, 0.60f, "", "common", false, false, false);
        f.food("raw_salmon_fillet", 1, 0.20f, "", "common", false, false, false);
        f.food("cooked_salmon_fillet", 6, 0.80f, "", "common", false, false, false);
        // An effects string can hold several entries separated by semicolons. Each entry is a
        // namespaced id followed by three comma-separated numbers, so this fillet carries two
        // entries, and the Factory implementation is what splits them apart.
        f.food("raw_pufferfish_fillet", 1, 0.10f,
                "minecraft:poison,300,1,1.0;minecraft:nausea,200,0,1.0", "common", false, false, false);
        f.food("cooked_pufferfish_fillet", 5, 0.60f, "", "common", false, false, false);
        // guardians and squid
        f.food("raw_guardian_meat", 2, 0.20f, "", "common", false, false, false);
        f.food("cooked_guardian_meat", 6, 0.70f, "", "common", false, false, false);
        // The elder guardian's cooked meat at 10 and 1.00 is well above the plain guardian's 6 and
        // 0.70.
        f.food("raw_elder_guardian_meat", 3, 0.30f, "", "common", false, false, false);
        f.food("cooked_elder_guardian_meat", 10, 1.00f, "", "common", false, false, false);
        // The squid items break the raw_ and cooked_ naming, but they keep the raw-then-cooked
        // order with a raw entry of 1 and 0.20 and a cooked entry of 6 and 0.70.
        f.food("tentacles", 1, 0.20f, "", "common", false, false, false);
        f.food("calamari", 6, 0.70f, "", "common", false, false, false);

        // axolotl
        f.food("raw_pink_axolotl_fillet", 1, 0.10f, "", "common", false, false, false);
        // All five axolotl colours share the same values: 1 and 0.10 raw, and 4 and 0.60 cooked.
        // Only the colour in the id changes.
        f.food("cooked_pink_axolotl_fillet", 4, 0.60f, "", "common", false, false, false);
        f.food("raw_brown_axolotl_fillet", 1, 0.10f, "", "common", false, false, false);
        f.food("cooked_brown_axolotl_fillet", 4, 0.60f, "", "common", false, false, false);
        f.food("raw_gold_axolotl_fillet", 1, 0.10f, "", "common", false, false, false);
        f.food("cooked_gold_axolotl_fillet", 4, 0.60f, "", "common", false, false, false);
        f.food("raw_cyan_axolotl_fillet", 1, 0.10f, "", "common", false, false, false);
        f.food("cooked_cyan_axolotl_fillet", 4, 0.60f, "", "common", false, false, false);
        f.food("raw_blue_axolotl_fillet", 1, 0.10f, "", "common", false, false, false);
        f.food("cooked_blue_axolotl_fillet", 4, 0.60f, "", "common", false, false, false);

        // frogs
        f.food("raw_orange_frog_leg", 1, 0.20f, "", "common", false, false, false);
        // The three frog colours likewise share 1 and 0.20 raw and 4 and 0.70 cooked.
        f.food("cooked_orange_frog_leg", 4, 0.70f, "", "common", false, false, false);
        f.food("raw_gray_frog_leg", 1, 0.20f, "", "common", false, false, false);
        f.food("cooked_gray_frog_leg", 4, 0.70f, "", "common", false, false, false);
        f.food("raw_green_frog_leg", 1, 0.20f, "", "common", false, false, false);
        f.food("cooked_green_frog_leg", 4, 0.70f, "", "common", false, false, false);

        // spiders
        f.food("raw_spider_leg", 1, 0.10f, "minecraft:poison,100,0,0.6", "common", false, false, false);
        // The cave spider's raw entry below uses the same poison id as the spider leg, but with
        // different second and fourth numbers. Both cooked legs pass an empty effects string.
        f.food("cooked_spider_leg", 4, 0.50f, "", "common", false, false, false);
        f.food("raw_cave_spider_leg", 1, 0.10f, "minecraft:poison,160,0,0.8", "common", false, false, false);
        f.food("cooked_cave_spider_leg", 4, 0.50f, "", "common", false, false, false);

        // creeper, enderman, silverfish, endermite, shulker
        f.food("raw_creeper_leg", 2, 0.20f, "", "common", false, false, false);
        f.food("cooked_creeper_leg", 6, 0.60f, "", "common", false, false, false);
        // The creeper is the only animal here with two cuts, a leg and a steak, and its cooked
        // steak is worth one hunger more than its cooked leg.
        f.food("raw_creeper_steak", 2, 0.20f, "", "common", false, false, false);
        f.food("cooked_creeper_steak", 7, 0.70f, "", "common", false, false, false);
        f.food("raw_enderman_steak", 2, 0.20f, "", "common", false, false, false);
        f.food("cooked_enderman_steak", 7, 0.70f, "", "common", false, false, false);
        // Silverfish and endermite chunks are the smallest meat pairs, at 1 and 0.10 raw and 3 and
        // 0.40 cooked.
        f.food("raw_silverfish_chunks", 1, 0.10f, "", "common", false, false, false);
        f.food("cooked_silverfish_chunks", 3, 0.40f, "", "common", false, false, false);
        f.food("raw_endermite_chunks", 1, 0.10f, "", "common", false, false, false);
        f.food("cooked_endermite_chunks", 3, 0.40f, "", "common", false, false, false);
        // Only the raw shulker meat carries the levitation entry. Its cooked form passes an empty
        // string, like the other cooked meats.
        f.food("raw_shulker_meat", 2, 0.20f, "minecraft:levitation,60,0,0.5", "common", false, false, false);
        f.food("cooked_shulker_meat", 6, 0.70f, "", "common", false, false, false);
        // bee
        f.food("raw_bee_back_meat", 1, 0.20f, "", "common", false, false, false);
        f.food("cooked_bee_back_meat", 4, 0.60f, "", "common", false, false, false);

        // ---------------------------------------------------------------- meat: bosses and specials
        f.food("raw_warden_meat", 3, 0.30f, "minecraft:darkness,200,0,1.0", "common", false, false, false);
        f.food("cooked_warden_meat", 10, 1.00f, "", "common", false, false, false);
        f.food("raw_dragon_meat", 4, 0.40f, "", "common", false, false, false);
        // At 14 hunger, cooked dragon meat is the highest food in this method apart from the
        // mighty meatball's 20.
        f.food("cooked_dragon_meat", 14, 1.20f, "", "common", false, false, false);
        // slime and magma cube
        f.simple("slime_chunks", "resource", "common", false);
        f.simple("magma_chunks", "resource", "common", false);

        // ---------------------------------------------------------------- organs (edible meats + rot)
        f.organ("heart", 2, 0.20f, "minecraft:hunger,400,0,0.5", "rotten_heart");
        // The cooked forms of all six generic organs use 5 and 0.60.
        f.food("cooked_heart", 5, 0.60f, "", "common", false, false, false);
        // The rotten forms use 1 and 0.10 with a two-entry effects string, and each one is
        // registered as an ordinary food.
        f.food("rotten_heart", 1, 0.10f,
                "minecraft:hunger,600,1,1.0;minecraft:nausea,200,0,0.6", "common", false, false, false);
        // Liver, kidney, lungs, stomach and intestines repeat the heart's pattern exactly: an
        // organ at 2 and 0.20 with a hunger entry, then the cooked form, then the rotten form.
        f.organ("liver", 2, 0.20f, "minecraft:hunger,400,0,0.5", "rotten_liver");
        f.food("cooked_liver", 5, 0.60f, "", "common", false, false, false);
        f.food("rotten_liver", 1, 0.10f,
                "minecraft:hunger,600,1,1.0;minecraft:nausea,200,0,0.6", "common", false, false, false);
        f.organ("kidney", 2, 0.20f, "minecraft:hunger,400,0,0.5", "rotten_kidney");
        f.food("cooked_kidney", 5, 0.60f, "", "common", false, false, false);
        f.food("rotten_kidney", 1, 0.10f,
                "minecraft:hunger,600,1,1.0;minecraft:nausea,200,0,0.6", "common", false, false, false);
        f.organ("lungs", 2, 0.20f, "minecraft:hunger,400,0,0.5", "rotten_lungs");
        f.food("cooked_lungs", 5, 0.60f, "", "common", false, false, false);
        f.food("rotten_lungs", 1, 0.10f,
                "minecraft:hunger,600,1,1.0;minecraft:nausea,200,0,0.6", "common", false, false, false);
        f.organ("stomach", 2, 0.20f, "minecraft:hunger,400,0,0.5", "rotten_stomach");
        f.food("cooked_stomach", 5, 0.60f, "", "common", false, false, false);
        f.food("rotten_stomach", 1, 0.10f,
                "minecraft:hunger,600,1,1.0;minecraft:nausea,200,0,0.6", "common", false, false, false);
        f.organ("intestines", 2, 0.20f, "minecraft:hunger,400,0,0.5", "rotten_intestines");
        f.food("cooked_intestines", 5, 0.60f, "", "common", false, false, false);
        f.food("rotten_intestines", 1, 0.10f,
                "minecraft:hunger,600,1,1.0;minecraft:nausea,200,0,0.6", "common", false, false, false);

        // ---------------------------------------------------------------- enderman organs
        f.organ("enderman_heart", 2, 0.20f, "minecraft:nausea,200,0,0.5", "rotten_heart");
        // teleport is true only on the six cooked enderman organs. Every other food passes false.
        f.food("cooked_enderman_heart", 5, 0.60f, "", "common", false, true, false);
        // Each enderman organ names the matching generic rotten_ id, so no separate rotten
        // enderman items exist. Its own effect is a nausea entry instead of the generic organs'
        // hunger entry.
        f.organ("enderman_liver", 2, 0.20f, "minecraft:nausea,200,0,0.5", "rotten_liver");
        f.food("cooked_enderman_liver", 5, 0.60f, "", "common", false, true, false);
        f.organ("enderman_kidney", 2, 0.20f, "minecraft:nausea,200,0,0.5", "rotten_kidney");
        f.food("cooked_enderman_kidney", 5, 0.60f, "", "common", false, true, false);
        f.organ("enderman_lungs", 2, 0.20f, "minecraft:nausea,200,0,0.5", "rotten_lungs");
        f.food("cooked_enderman_lungs", 5, 0.60f, "", "common", false, true, false);
        f.organ("enderman_stomach", 2, 0.20f, "minecraft:nausea,200,0,0.5", "rotten_stomach");
        f.food("cooked_enderman_stomach", 5, 0.60f, "", "common", false, true, false);
        f.organ("enderman_intestines", 2, 0.20f, "minecraft:nausea,200,0,0.5", "rotten_intestines");
        f.food("cooked_enderman_intestines", 5, 0.60f, "", "common", false, true, false);
        // frog heart: no effect, rots into a rotten heart
        f.organ("frog_heart", 1, 0.20f, "", "rotten_heart");
        // This is the only food with alwaysEdible set to true. Its effect id sits in the b7_butcher
        // namespace, while every other effect here uses minecraft.
        f.food("withered_heart", 4, 0.80f, "b7_butcher:withers_blessing,2400,0,1.0", "rare", true, false, false);
        // eye: no rotten form
        f.organ("eye", 1, 0.10f, "minecraft:nausea,200,0,1.0", null);

        // ---------------------------------------------------------------- magical products of the body
        f.simple("honey_stomach", "resource", "common", false);
        f.simple("poison_sac", "resource", "common", false);

        // ---------------------------------------------------------------- processed and synthetic
        f.food("meat_scraps", 1, 0.10f, "", "common", false, false, true);
        // The meat_scraps call just above is the only one that passes true for cozy. The sausages
        // below go back to the raw and cooked pairing.
        f.food("raw_sausage", 2, 0.20f, "", "common", false, false, false);
        f.food("cooked_sausage", 7, 0.80f, "", "common", false, false, false);
        f.food("raw_blood_sausage", 2, 0.20f, "", "common", false, false, false);
        f.food("cooked_blood_sausage", 8, 0.90f, "", "common", false, false, false);
        // The meatball is the largest food here at 20 hunger and 1.20 saturation. It carries three
        // effects entries and is one of only two items with epic rarity.
        f.food("mighty_meatball", 20, 1.20f,
                "minecraft:strength,1200,1,1.0;minecraft:regeneration,400,1,1.0;minecraft:absorption,2400,2,1.0",
                "epic", false, false, false);

        // ---------------------------------------------------------------- hides
        f.simple("cow_skin", "skin", "common", false);
        // Hides all use simple with the style "skin", common rarity and glow set to false. The two
        // mooshroom colours get separate items.
        f.simple("red_mooshroom_skin", "skin", "common", false);
        f.simple("brown_mooshroom_skin", "skin", "common", false);
        f.simple("pig_skin", "skin", "common", false);
        f.simple("sheep_skin", "skin", "common", false);
        f.simple("goat_skin", "skin", "common", false);
        // Horses get seven coat-specific skins, starting from the white skin on the previous line.
        f.simple("white_horse_skin", "skin", "common", false);
        f.simple("creamy_horse_skin", "skin", "common", false);
        f.simple("chestnut_horse_skin", "skin", "common", false);
        f.simple("brown_horse_skin", "skin", "common", false);
        f.simple("black_horse_skin", "skin", "common", false);
        f.simple("gray_horse_skin", "skin", "common", false);
        f.simple("dark_brown_horse_skin", "skin", "common", false);
        f.simple("donkey_skin", "skin", "common", false);
        f.simple("mule_skin", "skin", "common", false);
        // Llamas get four colour-specific skins.
        f.simple("creamy_llama_skin", "skin", "common", false);
        f.simple("white_llama_skin", "skin", "common", false);
        f.simple("brown_llama_skin", "skin", "common", false);
        f.simple("gray_llama_skin", "skin", "common", false);
        f.simple("camel_skin", "skin", "common", false);
        f.simple("polar_bear_skin", "skin", "common", false);
        f.simple("panda_skin", "skin", "common", false);
        f.simple("fox_skin", "skin", "common", false);
        f.simple("snow_fox_skin", "skin", "common", false);
        // Wolf pelt, sniffer fur and ravager hide differ in name only, because they pass the same
        // "skin" style as every other hide.
        f.simple("wolf_pelt", "skin", "common", false);
        f.simple("ocelot_skin", "skin", "common", false);
        f.simple("hoglin_skin", "skin", "common", false);
        f.simple("zoglin_skin", "skin", "common", false);
        f.simple("bat_skin", "skin", "common", false);
        f.simple("dolphin_skin", "skin", "common", false);
        f.simple("creeper_skin", "skin", "common", false);
        f.simple("sniffer_fur", "skin", "common", false);
        f.simple("ravager_hide", "skin", "common", false);
        // cat variant furs
        f.simple("tabby_cat_fur", "skin", "common", false);
        // The eleven cat furs, starting from tabby on the previous line, also use the "skin"
        // style.
        f.simple("black_cat_fur", "skin", "common", false);
        f.simple("red_cat_fur", "skin", "common", false);
        f.simple("siamese_cat_fur", "skin", "common", false);
        f.simple("british_shorthair_cat_fur", "skin", "common", false);
        f.simple("calico_cat_fur", "skin", "common", false);
        f.simple("persian_cat_fur", "skin", "common", false);
        f.simple("ragdoll_cat_fur", "skin", "common", false);
        f.simple("white_cat_fur", "skin", "common", false);
        f.simple("jellie_cat_fur", "skin", "common", false);
        f.simple("all_black_cat_fur", "skin", "common", false);
        // frog balloons
        f.simple("orange_frog_balloon", "balloon", "common", false);
        // "balloon" is used only by the three frog balloons.
        f.simple("gray_frog_balloon", "balloon", "common", false);
        f.simple("green_frog_balloon", "balloon", "common", false);

        // ---------------------------------------------------------------- parts and resources
        f.simple("animal_fat", "resource", "common", false);
        // Plain parts share the "resource" style with common rarity. The sulfur registered here is
        // separate from the sulfuric acid item below.
        f.simple("hoof", "resource", "common", false);
        f.simple("salt", "resource", "common", false);
        f.simple("sulfur", "resource", "common", false);
        f.simple("bat_wing", "resource", "common", false);
        f.simple("bee_wings", "resource", "common", false);
        f.simple("guardian_spike", "resource", "common", false);
        f.simple("elder_guardian_spike", "resource", "common", false);
        f.simple("pufferfish_spike", "resource", "common", false);
        f.simple("turtle_shell_fragment", "resource", "common", false);
        // The four dragon materials and the smithing template are rare, and "template" is used
        // only by the smithing template.
        f.simple("dragon_scale", "resource", "rare", false);
        f.simple("dragon_scale_ingot", "resource", "rare", false);
        f.simple("dragon_bone", "resource", "rare", false);
        f.simple("spiked_dragon_bone", "resource", "rare", false);
        f.simple("dragon_smithing_template", "template", "rare", false);

        // ---------------------------------------------------------------- bones and bone meal
        f.simple("wither_bone", "resource", "common", false);
        // Each bone meal uses the "bonemeal" style and is registered right after the resource bone
        // it is named for.
        f.simple("wither_bone_meal", "bonemeal", "common", false);
        f.simple("icy_bone", "resource", "common", false);
        f.simple("icy_bone_meal", "bonemeal", "common", false);
        f.simple("sculk_bone", "resource", "common", false);
        f.simple("sculk_bone_meal", "bonemeal", "common", false);

        // ---------------------------------------------------------------- relics
        f.simple("elder_guardian_eye", "wearable", "rare", false);
        // The wishbone comes in three items: plain and broken ones as common resources, and a
        // magic one with its own style.
        f.simple("wishbone", "resource", "common", false);
        f.simple("broken_wishbone", "resource", "common", false);
        // This is the only simple call with glow set to true, and the only item whose style string
        // matches its own id.
        f.simple("magic_wishbone", "magic_wishbone", "epic", true);

        // ---------------------------------------------------------------- supplies and cleaners
        f.simple("coin", "coin", "uncommon", false);
        // The sausage attachment is a plain common resource. The coin above is the only item with
        // uncommon rarity.
        f.simple("sausage_attachment", "resource", "common", false);
        // drink is called only here. It takes no hunger, saturation or rarity, just the id and an
        // effects string in the same format as food.
        f.drink("blood_bottle", "minecraft:nausea,200,0,0.5");
        // Only sulfuric acid uses the "acid" style.
        f.simple("sulfuric_acid", "acid", "common", false);
        // wet is true only on the wet_ variants. Each dry and wet pair shares one durability, 24
        // for rags and 96 for sponges, so a sponge lasts four times as long as a rag.
        f.cleaner("rag", false, 24);
        f.cleaner("wet_rag", true, 24);
        f.cleaner("butcher_sponge", false, 96);
        f.cleaner("wet_butcher_sponge", true, 96);

        // ---------------------------------------------------------------- knowledge and apparel
        f.simple("handbook", "book", "common", false);
        // The blood bucket is a simple item with the "bucket" style, which is separate from the
        // blood bottle registered through drink.
        f.simple("blood_bucket", "bucket", "common", false);
        // Each armor call gives the item id, a material shared by the four pieces of one suit, a
        // slot from head, chest, legs or feet, and a set string that can group several materials.
        f.armor("butcher_apron_helmet", "butcher_apron", "head", "apron");
        f.armor("butcher_apron_chestplate", "butcher_apron", "chest", "apron");
        f.armor("butcher_apron_leggings", "butcher_apron", "legs", "apron");
        f.armor("butcher_apron_boots", "butcher_apron", "feet", "apron");
        // The bloody apron has its own material but reuses the "apron" set, so two materials share
        // one set.
        f.armor("bloody_butcher_apron_helmet", "bloody_butcher_apron", "head", "apron");
        f.armor("bloody_butcher_apron_chestplate", "bloody_butcher_apron", "chest", "apron");
        f.armor("bloody_butcher_apron_leggings", "bloody_butcher_apron", "legs", "apron");
        f.armor("bloody_butcher_apron_boots", "bloody_butcher_apron", "feet", "apron");
        // The fur suit is the only material in the "fur" set.
        f.armor("fur_suit_helmet", "fur_suit", "head", "fur");
        f.armor("fur_suit_chestplate", "fur_suit", "chest", "fur");
        f.armor("fur_suit_leggings", "fur_suit", "legs", "fur");
        f.armor("fur_suit_boots", "fur_suit", "feet", "fur");
        // The turtle shell armor stands alone in the "turtle" set.
        f.armor("turtle_shell_armor_helmet", "turtle_shell_armor", "head", "turtle");
        f.armor("turtle_shell_armor_chestplate", "turtle_shell_armor", "chest", "turtle");
        f.armor("turtle_shell_armor_leggings", "turtle_shell_armor", "legs", "turtle");
        f.armor("turtle_shell_armor_boots", "turtle_shell_armor", "feet", "turtle");
        // The dragon scale armor is the only material in the "dragon" set.
        f.armor("dragon_scale_armor_helmet", "dragon_scale_armor", "head", "dragon");
        f.armor("dragon_scale_armor_chestplate", "dragon_scale_armor", "chest", "dragon");
        f.armor("dragon_scale_armor_leggings", "dragon_scale_armor", "legs", "dragon");
        f.armor("dragon_scale_armor_boots", "dragon_scale_armor", "feet", "dragon");

        // costumes
        f.armor("pillager_outfit_helmet", "pillager_outfit", "head", "costume");
        // All four outfits, pillager, vindicator, evoker and witch, keep separate materials but
        // pass the same "costume" set.
        f.armor("pillager_outfit_chestplate", "pillager_outfit", "chest", "costume");
        f.armor("pillager_outfit_leggings", "pillager_outfit", "legs", "costume");
        f.armor("pillager_outfit_boots", "pillager_outfit", "feet", "costume");

        // The vindicator outfit follows the same four-slot layout as the pillager one.
        f.armor("vindicator_outfit_helmet", "vindicator_outfit", "head", "costume");
        f.armor("vindicator_outfit_chestplate", "vindicator_outfit", "chest", "costume");
        f.armor("vindicator_outfit_leggings", "vindicator_outfit", "legs", "costume");
        f.armor("vindicator_outfit_boots", "vindicator_outfit", "feet", "costume");

        // more costumes and the brute set
        f.armor("evoker_outfit_helmet", "evoker_outfit", "head", "costume");
        // The evoker outfit continues the costume pattern.
        f.armor("evoker_outfit_chestplate", "evoker_outfit", "chest", "costume");
        f.armor("evoker_outfit_leggings", "evoker_outfit", "legs", "costume");
        f.armor("evoker_outfit_boots", "evoker_outfit", "feet", "costume");
        f.armor("witch_outfit_helmet", "witch_outfit", "head", "costume");
        f.armor("witch_outfit_chestplate", "witch_outfit", "chest", "costume");
        f.armor("witch_outfit_leggings", "witch_outfit", "legs", "costume");
        f.armor("witch_outfit_boots", "witch_outfit", "feet", "costume");
        // The brute armor is the only material in the "brute" set.
        f.armor("brute_armor_helmet", "brute_armor", "head", "brute");
        f.armor("brute_armor_chestplate", "brute_armor", "chest", "brute");
        f.armor("brute_armor_leggings", "brute_armor", "legs", "brute");
        f.armor("brute_armor_boots", "brute_armor", "feet", "brute");

        // necklace, worn in the chest slot
        f.armor("icy_necklace", "icy_necklace", "chest", "necklace");

        // ---------------------------------------------------------------- butchering tools by tier
        f.tool("bone_cleaver", "cleaver", "bone");
        // Tools form a grid of six tiers (bone, copper, iron, gold, diamond and netherite) by four
        // kinds (cleaver, skinning_knife, hacksaw and hammer), giving 24 calls. Each id is the
        // tier, an underscore and the kind, with the tier written as "gold".
        f.tool("bone_skinning_knife", "skinning_knife", "bone");
        f.tool("bone_hacksaw", "hacksaw", "bone");
        f.tool("bone_hammer", "hammer", "bone");
        // The copper tier repeats the four kinds in the same order.
        f.tool("copper_cleaver", "cleaver", "copper");
        f.tool("copper_skinning_knife", "skinning_knife", "copper");
        f.tool("copper_hacksaw", "hacksaw", "copper");
        f.tool("copper_hammer", "hammer", "copper");
        f.tool("iron_cleaver", "cleaver", "iron");
        f.tool("iron_skinning_knife", "skinning_knife", "iron");
        f.tool("iron_hacksaw", "hacksaw", "iron");
        f.tool("iron_hammer", "hammer", "iron");
        f.tool("gold_cleaver", "cleaver", "gold");
        f.tool("gold_skinning_knife", "skinning_knife", "gold");
        f.tool("gold_hacksaw", "hacksaw", "gold");
        f.tool("gold_hammer", "hammer", "gold");
        f.tool("diamond_cleaver", "cleaver", "diamond");
        f.tool("diamond_skinning_knife", "skinning_knife", "diamond");
        f.tool("diamond_hacksaw", "hacksaw", "diamond");
        f.tool("diamond_hammer", "hammer", "diamond");
        // The netherite tier is last, and it closes the method.
        f.tool("netherite_cleaver", "cleaver", "netherite");
        f.tool("netherite_skinning_knife", "skinning_knife", "netherite");
        f.tool("netherite_hacksaw", "hacksaw", "netherite");
        f.tool("netherite_hammer", "hammer", "netherite");
    }

    // ---------------------------------------------------------------- factory contract

    public interface Factory {
        /**
         * An effects value is either an empty string or semicolon-separated entries as described
         * above. Rarity takes one of "common", "uncommon", "rare" or "epic" in this method, and
         * the three booleans are each true on only a few calls.
         */
        void food(String artifact, int hunger, float sat, String effects,
                  String rarity, boolean alwaysEdible, boolean teleport, boolean cozy);
        /**
         * Style is a free string that the implementation interprets, and rarity takes the same
         * values as in food. Glow is true only for the magic wishbone.
         */
        void simple(String artifact, String style, String rarity, boolean glow);
        /**
         * Kind is one of four tool kinds, and tier is one of six material names passed as plain
         * strings.
         */
        void tool(String artifact, String kind, String tier);
        /**
         * Durability is passed directly, 24 or 96 in this method, and the dry and wet forms of an
         * item pass the same value.
         */
        void cleaner(String artifact, boolean wet, int durability);
        /**
         * Effects uses the same format as in food. No hunger or rarity is passed.
         */
        void drink(String artifact, String effects);
        /**
         * rotten is an item id, or null when the organ has no rotten form, as the eye passes.
         * Several organs may name the same rotten id.
         */
        void organ(String artifact, int hunger, float sat, String effects, String rotten);
        /**
         * material groups the pieces of one suit, and slot is one of head, chest, legs or feet.
         * The icy necklace is the only material with a single piece.
         */
        void armor(String artifact, String material, String slot, String set);
    }
}
