/*
 * Builds the fixed table of butcherable species and passes them, one by one in a set order, to a
 * consumer supplied by the caller. Each private factory chains Species.builder with a species id,
 * a family string, a SizeClass, three boolean flags, one or more entity mappings, optional head
 * and skeleton ids, and a list of named steps. Each step ties a ToolKind to drops made with the
 * static helper d, and four species also add a spit list of cooked drops. The public registerAll
 * calls every factory exactly once per call, and the class holds no fields, so nothing is cached
 * or shared between calls.
 */
package de.calsator.butcher.gen;

import de.calsator.butcher.species.SizeClass;
import de.calsator.butcher.species.Species;
import de.calsator.butcher.species.ToolKind;

import java.util.function.Consumer;

import static de.calsator.butcher.species.Species.d;

/**
 * Code-first species definitions: entity mapping, size, behavior flags and the butchery steps with
 * per-drop count ranges and chances. Species are registered in a fixed order.
 */
public final class GenSpecies {

    /**
     * Private and empty so the class is never instantiated; the factories are private static, and
     * the only way species leave this class is through registerAll.
     */
    private GenSpecies() {}

    /**
     * Template that most large farm quadrupeds copy: head, skin, a seven-entry gut, three meat
     * cuts, then final, with KNIFE used only for skin. Taking each d pair as a low and high count,
     * the fore, mid and hind steps together give 7 to 12 meat items (chuck 2–3, ribeye 1–2,
     * sirloin 1–2, T-bone 1, rump 2–3, vanilla beef 0–1). Because the beef entry has a low of 0,
     * it can yield nothing even at chance 1.
     */
    private static Species cow() {
        return Species.builder("cow").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:cow", null).head("cow_head").skeleton("cow_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:cow_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("cow_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_chuck_steak", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_ribeye_steak", 1, 2, 1f), d("raw_sirloin_steak", 1, 2, 1f), d("raw_tbone_steak", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_rump_steak", 2, 3, 1f), d("minecraft:beef", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 1, 2, 0.6f))
                .build();
    }

    /**
     * Differs from cow in two places: the head step also gives 1–3 vanilla red mushrooms, and the
     * hind step has no vanilla beef, so the three cuts give 6 to 11 items. It maps the mooshroom
     * entity with the "red" variant. brownMooshroom maps the same entity id with "brown", so the
     * variant string is the only thing that separates the two. Both use mooshroom_skeleton.
     */
    private static Species redMooshroom() {
        return Species.builder("red_mooshroom").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:mooshroom", "red").head("red_mooshroom_head").skeleton("mooshroom_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:red_mooshroom_head", 1, 1, 1f), d("minecraft:red_mushroom", 1, 3, 1f))
                .step("skin", ToolKind.KNIFE, d("red_mooshroom_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_chuck_steak", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_ribeye_steak", 1, 2, 1f), d("raw_sirloin_steak", 1, 2, 1f), d("raw_tbone_steak", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_rump_steak", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 1, 2, 0.6f))
                .build();
    }

    /**
     * Mirror of redMooshroom with brown mushrooms and brown-prefixed head and skin ids; every
     * count and chance matches, so a drop change meant for both mooshrooms has to be made in both
     * factories.
     */
    private static Species brownMooshroom() {
        return Species.builder("brown_mooshroom").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:mooshroom", "brown").head("brown_mooshroom_head").skeleton("mooshroom_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:brown_mooshroom_head", 1, 1, 1f), d("minecraft:brown_mushroom", 1, 3, 1f))
                .step("skin", ToolKind.KNIFE, d("brown_mooshroom_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_chuck_steak", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_ribeye_steak", 1, 2, 1f), d("raw_sirloin_steak", 1, 2, 1f), d("raw_tbone_steak", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_rump_steak", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 1, 2, 0.6f))
                .build();
    }

    /**
     * A MEDIUM quadruped on the cow pattern with smaller numbers. The skin step adds crackling at
     * 0–1 with chance 0.5. The fore step is fixed at 2 shoulders, since low and high are equal.
     * The final step gives 1–3 bones and 0–2 hooves at 0.5, against cow's 2–4 and 1–2 at 0.6. The
     * spit list has fixed counts of 2 + 2 + 1 + 2 = 7 cooked items. Only pig, sheep, rabbit and
     * chicken declare a spit list.
     */
    private static Species pig() {
        return Species.builder("pig").family("quad").size(SizeClass.MEDIUM).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:pig", null).head("pig_head").skeleton("pig_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:pig_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("pig_skin", 1, 1, 1f), d("crackling", 0, 1, 0.5f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_pork_shoulder", 2, 2, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_pork_loin", 1, 2, 1f), d("raw_pork_belly", 1, 2, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_pork_leg", 1, 1, 1f), d("raw_ham", 1, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 3, 1f), d("hoof", 0, 2, 0.5f))
                .spit(d("cooked_pork_shoulder", 2, 2, 1f), d("cooked_pork_loin", 2, 2, 1f), d("cooked_ham", 1, 1, 1f), d("crackling", 2, 2, 1f))
                .build();
    }

    /**
     * The skin step gives vanilla white wool 1–2 next to the skin, and the entity call passes no
     * variant, so one sheep species covers the entity whatever its fleece. The cuts total 2 + (1–2
     * + 1 + 1) + 2 = 7 to 8 items. The spit list yields 2 + 2 + 2 = 6 cooked lamb items.
     */
    private static Species sheep() {
        return Species.builder("sheep").family("quad").size(SizeClass.MEDIUM).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:sheep", null).head("sheep_head").skeleton("sheep_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:sheep_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("sheep_skin", 1, 1, 1f), d("minecraft:white_wool", 1, 2, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_lamb_shoulder", 2, 2, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_lamb_rib", 1, 2, 1f), d("raw_lamb_loin", 1, 1, 1f), d("raw_lamb_sirloin", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_leg_of_lamb", 2, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 3, 1f), d("hoof", 0, 2, 0.5f))
                .spit(d("cooked_lamb_shoulder", 2, 2, 1f), d("cooked_lamb_rib", 2, 2, 1f), d("cooked_leg_of_lamb", 2, 2, 1f))
                .build();
    }

    /**
     * Lighter gut than the large quadrupeds: every organ count is fixed at 1, chances fall to
     * 0.6–0.8, and fat is 0–1. This gut matches wolf's entry for entry. The meat reuses lamb items
     * plus vanilla mutton, so goat adds no meat item ids of its own; only the head, skin and
     * skeleton ids are goat-specific.
     */
    private static Species goat() {
        return Species.builder("goat").family("quad").size(SizeClass.MEDIUM).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:goat", null).head("goat_head").skeleton("goat_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:goat_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("goat_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.8f), d("liver", 1, 1, 0.8f), d("kidney", 1, 1, 0.7f), d("lungs", 1, 1, 0.6f), d("stomach", 1, 1, 0.6f), d("intestines", 1, 1, 0.8f), d("animal_fat", 0, 1, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_lamb_shoulder", 1, 2, 1f))
                .step("mid", ToolKind.CLEAVER, d("minecraft:mutton", 1, 2, 1f), d("raw_lamb_rib", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_leg_of_lamb", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 3, 1f), d("hoof", 0, 2, 0.5f))
                .build();
    }

    /**
     * First of seven horse species that differ only in the variant string and the color-prefixed
     * head and skin ids. All seven share horse_skeleton, which zombieHorse also uses. Each of
     * fore, mid and hind gives 2–3 raw_horse_meat, so 6 to 9 in total. The final step gives hooves
     * 2–4 at chance 1, where cow gives 1–2 at 0.6.
     */
    private static Species whiteHorse() {
        return Species.builder("white_horse").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:horse", "white").head("white_horse_head").skeleton("horse_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:white_horse_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("white_horse_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 2, 4, 1f))
                .build();
    }

    /**
     * Horse entry for the "creamy" variant, identical to whiteHorse apart from the ids; a drop
     * change meant for all horses has to be repeated in all seven horse factories.
     */
    private static Species creamyHorse() {
        return Species.builder("creamy_horse").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:horse", "creamy").head("creamy_horse_head").skeleton("horse_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:creamy_horse_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("creamy_horse_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 2, 4, 1f))
                .build();
    }

    /**
     * Horse entry for the "chestnut" variant; counts and chances are copied unchanged from
     * whiteHorse.
     */
    private static Species chestnutHorse() {
        return Species.builder("chestnut_horse").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:horse", "chestnut").head("chestnut_horse_head").skeleton("horse_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:chestnut_horse_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("chestnut_horse_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 2, 4, 1f))
                .build();
    }

    /**
     * Horse entry for the "brown" variant. The string "brown" is also used by brownMooshroom and
     * brownLlama, but on different entity ids, so the entity id and variant are only distinctive
     * as a pair.
     */
    private static Species brownHorse() {
        return Species.builder("brown_horse").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:horse", "brown").head("brown_horse_head").skeleton("horse_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:brown_horse_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("brown_horse_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 2, 4, 1f))
                .build();
    }

    /**
     * Horse entry for the "black" variant. blackCat passes the same string on the cat entity id,
     * so "black" alone does not identify one species.
     */
    private static Species blackHorse() {
        return Species.builder("black_horse").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:horse", "black").head("black_horse_head").skeleton("horse_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:black_horse_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("black_horse_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 2, 4, 1f))
                .build();
    }

    /**
     * Horse entry for the "gray" variant; grayLlama also uses "gray", on the llama entities.
     */
    private static Species grayHorse() {
        return Species.builder("gray_horse").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:horse", "gray").head("gray_horse_head").skeleton("horse_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:gray_horse_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("gray_horse_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 2, 4, 1f))
                .build();
    }

    /**
     * Horse entry whose variant contains an underscore, "dark_brown", and whose ids follow the
     * same spelling (dark_brown_horse_head, dark_brown_horse_skin); the species id, variant and
     * item ids must stay spelled alike.
     */
    private static Species darkBrownHorse() {
        return Species.builder("dark_brown_horse").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:horse", "dark_brown").head("dark_brown_horse_head").skeleton("horse_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:dark_brown_horse_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("dark_brown_horse_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_horse_meat", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 2, 4, 1f))
                .build();
    }

    /**
     * Maps the donkey entity with a null variant and uses its own steak item and donkey_skeleton.
     * The cuts are 2 fixed, then 2–3, then 1–2, so 5 to 7 steaks. The final step gives 2–3 bones
     * rather than the horses' 2–4, while hooves stay at 2–4 with chance 1.
     */
    private static Species donkey() {
        return Species.builder("donkey").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:donkey", null).head("donkey_head").skeleton("donkey_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:donkey_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("donkey_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_donkey_steak", 2, 2, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_donkey_steak", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_donkey_steak", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 3, 1f), d("hoof", 2, 4, 1f))
                .build();
    }

    /**
     * Same counts and chances as donkey, with mule-prefixed items and mule_skeleton. The two
     * factories share values by copy only, so changing one does not change the other.
     */
    private static Species mule() {
        return Species.builder("mule").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:mule", null).head("mule_head").skeleton("mule_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:mule_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("mule_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_mule_steak", 2, 2, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_mule_steak", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_mule_steak", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 3, 1f), d("hoof", 2, 4, 1f))
                .build();
    }

    /**
     * The skin step gives vanilla white wool 0–2 at chance 1, so a llama can yield no wool; all
     * four llama colors use white wool regardless of coat. The cuts are 1–2, 2 and 1–2, so 4 to 6
     * raw_llama_steak. The final step uses cow's hoof odds, 1–2 at 0.6.
     */
    private static Species creamyLlama() {
        // one species per color, attached to both the llama and the trader llama entity
        return Species.builder("creamy_llama").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:llama", "creamy").entity("minecraft:trader_llama", "creamy").head("creamy_llama_head").skeleton("llama_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:creamy_llama_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("creamy_llama_skin", 1, 1, 1f), d("minecraft:white_wool", 0, 2, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_llama_steak", 1, 2, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_llama_steak", 2, 2, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_llama_steak", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 1, 2, 0.6f))
                .build();
    }

    /**
     * Both entity calls pass "white", keeping the llama and trader llama mappings on the same
     * variant; apart from the ids it repeats creamyLlama's numbers.
     */
    private static Species whiteLlama() {
        return Species.builder("white_llama").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:llama", "white").entity("minecraft:trader_llama", "white").head("white_llama_head").skeleton("llama_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:white_llama_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("white_llama_skin", 1, 1, 1f), d("minecraft:white_wool", 0, 2, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_llama_steak", 1, 2, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_llama_steak", 2, 2, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_llama_steak", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 1, 2, 0.6f))
                .build();
    }

    /**
     * Llama entry for "brown" on both llama entities; its head and skin ids are brown-prefixed,
     * and it shares llama_skeleton with the other three colors.
     */
    private static Species brownLlama() {
        return Species.builder("brown_llama").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:llama", "brown").entity("minecraft:trader_llama", "brown").head("brown_llama_head").skeleton("llama_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:brown_llama_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("brown_llama_skin", 1, 1, 1f), d("minecraft:white_wool", 0, 2, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_llama_steak", 1, 2, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_llama_steak", 2, 2, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_llama_steak", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 1, 2, 0.6f))
                .build();
    }

    /**
     * Llama entry for "gray" on both llama entities; like the other colors, its skin step still
     * gives white wool.
     */
    private static Species grayLlama() {
        return Species.builder("gray_llama").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:llama", "gray").entity("minecraft:trader_llama", "gray").head("gray_llama_head").skeleton("llama_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:gray_llama_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("gray_llama_skin", 1, 1, 1f), d("minecraft:white_wool", 0, 2, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_llama_steak", 1, 2, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_llama_steak", 2, 2, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_llama_steak", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 1, 2, 0.6f))
                .build();
    }

    /**
     * The mid step adds animal_fat 1–3 on top of the gut's 1–2, so a camel yields 2 to 5 fat in
     * total. Each of the three cuts gives 2–3 raw_camel_meat, 6 to 9 together. The final step
     * keeps cow's hoof odds.
     */
    private static Species camel() {
        return Species.builder("camel").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:camel", null).head("camel_head").skeleton("camel_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:camel_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("camel_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_camel_meat", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_camel_meat", 2, 3, 1f), d("animal_fat", 1, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_camel_meat", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 1, 2, 0.6f))
                .build();
    }

    /**
     * Repeats camel's extra fat in the mid step. The hind step is fixed at 2, so the meat totals 6
     * to 8. The final step gives bones only, with no hoof entry.
     */
    private static Species polarBear() {
        return Species.builder("polar_bear").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:polar_bear", null).head("polar_bear_head").skeleton("polar_bear_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:polar_bear_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("polar_bear_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_polar_bear_meat", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_polar_bear_meat", 2, 3, 1f), d("animal_fat", 1, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_polar_bear_meat", 2, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f))
                .build();
    }

    /**
     * The gut step has an eighth entry, vanilla bamboo 1–4 at chance 1, after the usual seven. The
     * steaks are 2, 2–3 and 1–2, so 5 to 7. The final step has no hoof, as with polarBear.
     */
    private static Species panda() {
        return Species.builder("panda").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:panda", null).head("panda_head").skeleton("panda_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:panda_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("panda_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f), d("minecraft:bamboo", 1, 4, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_panda_steak", 2, 2, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_panda_steak", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_panda_steak", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f))
                .build();
    }

    /**
     * Small-animal template shared with snowFox, ocelot and the cats: a three-entry gut (heart
     * 0.5, liver 0.4, intestines 0.5), one meat each from fore and mid plus 0–1 from hind (2 to 3
     * in total), and a single bone at 0.7. The species id is plain "fox" but the entity variant is
     * "red"; snowFox takes "snow".
     */
    private static Species fox() {
        return Species.builder("fox").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:fox", "red").head("fox_head").skeleton("fox_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:fox_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("fox_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_fox_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_fox_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_fox_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * Same as fox except for the "snow" variant and snow-prefixed head and skin ids; both foxes
     * share fox_skeleton and raw_fox_meat.
     */
    private static Species snowFox() {
        return Species.builder("snow_fox").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:fox", "snow").head("snow_fox_head").skeleton("fox_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:snow_fox_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("snow_fox_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_fox_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_fox_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_fox_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * A MEDIUM size that sits between the templates: it uses goat's reduced gut, a wolf_pelt skin
     * drop, and meat of 1–2, 1–2 and 1, so 3 to 5. Its final step has hooves 0–2 at 0.5, as pig,
     * sheep and goat do.
     */
    private static Species wolf() {
        return Species.builder("wolf").family("quad").size(SizeClass.MEDIUM).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:wolf", null).head("wolf_head").skeleton("wolf_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:wolf_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("wolf_pelt", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.8f), d("liver", 1, 1, 0.8f), d("kidney", 1, 1, 0.7f), d("lungs", 1, 1, 0.6f), d("stomach", 1, 1, 0.6f), d("intestines", 1, 1, 0.8f), d("animal_fat", 0, 1, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_wolf_meat", 1, 2, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_wolf_meat", 1, 2, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_wolf_meat", 1, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 3, 1f), d("hoof", 0, 2, 0.5f))
                .build();
    }

    /**
     * Uses fox's small template with a null variant and its own raw_ocelot_meat, skin and skeleton
     * ids.
     */
    private static Species ocelot() {
        return Species.builder("ocelot").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:ocelot", null).head("ocelot_head").skeleton("ocelot_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:ocelot_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("ocelot_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_ocelot_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_ocelot_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_ocelot_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * First of eleven cat species on the small template. They share cat_skeleton and raw_cat_meat,
     * and differ only in the variant string and the prefixed head and fur ids. The KNIFE step
     * yields a fur item rather than a skin item.
     */
    private static Species tabbyCat() {
        return Species.builder("tabby_cat").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:cat", "tabby").head("tabby_cat_head").skeleton("cat_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:tabby_cat_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("tabby_cat_fur", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_cat_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * Cat entry for "black". allBlackCat is a separate variant, "all_black", so the two strings
     * must not be merged.
     */
    private static Species blackCat() {
        return Species.builder("black_cat").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:cat", "black").head("black_cat_head").skeleton("cat_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:black_cat_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("black_cat_fur", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_cat_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * Cat entry for "red". fox uses the same string on the fox entity id, so these mappings do not
     * collide.
     */
    private static Species redCat() {
        return Species.builder("red_cat").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:cat", "red").head("red_cat_head").skeleton("cat_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:red_cat_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("red_cat_fur", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_cat_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * Cat entry for the "siamese" variant; only the variant and the siamese-prefixed ids differ
     * from tabbyCat.
     */
    private static Species siameseCat() {
        return Species.builder("siamese_cat").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:cat", "siamese").head("siamese_cat_head").skeleton("cat_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:siamese_cat_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("siamese_cat_fur", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_cat_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * Cat entry whose variant contains an underscore, "british_shorthair"; the species id and item
     * ids repeat that spelling with a _cat suffix.
     */
    private static Species britishShorthairCat() {
        return Species.builder("british_shorthair_cat").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:cat", "british_shorthair").head("british_shorthair_cat_head").skeleton("cat_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:british_shorthair_cat_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("british_shorthair_cat_fur", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_cat_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * Cat entry for the "calico" variant with calico-prefixed head and fur ids; numbers copied
     * from tabbyCat.
     */
    private static Species calicoCat() {
        return Species.builder("calico_cat").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:cat", "calico").head("calico_cat_head").skeleton("cat_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:calico_cat_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("calico_cat_fur", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_cat_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * Cat entry for the "persian" variant; like the other cats, its hind step can yield no meat
     * because the low count is 0.
     */
    private static Species persianCat() {
        return Species.builder("persian_cat").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:cat", "persian").head("persian_cat_head").skeleton("cat_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:persian_cat_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("persian_cat_fur", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_cat_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * Cat entry for the "ragdoll" variant; a change to cat drops has to be applied to all eleven
     * cat factories.
     */
    private static Species ragdollCat() {
        return Species.builder("ragdoll_cat").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:cat", "ragdoll").head("ragdoll_cat_head").skeleton("cat_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:ragdoll_cat_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("ragdoll_cat_fur", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_cat_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * Cat entry for "white". The same string is used by whiteHorse and whiteLlama on other entity
     * ids.
     */
    private static Species whiteCat() {
        return Species.builder("white_cat").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:cat", "white").head("white_cat_head").skeleton("cat_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:white_cat_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("white_cat_fur", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_cat_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * Cat entry for the "jellie" variant with jellie-prefixed head and fur ids.
     */
    private static Species jellieCat() {
        return Species.builder("jellie_cat").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:cat", "jellie").head("jellie_cat_head").skeleton("cat_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:jellie_cat_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("jellie_cat_fur", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_cat_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * Cat entry for "all_black", kept separate from blackCat's "black" variant.
     */
    private static Species allBlackCat() {
        return Species.builder("all_black_cat").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:cat", "all_black").head("all_black_cat_head").skeleton("cat_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:all_black_cat_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("all_black_cat_fur", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("fore", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_cat_meat", 1, 1, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_cat_meat", 0, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .build();
    }

    /**
     * Has no skeleton() call and a single "meat" step in place of fore, mid and hind. The skin
     * step gives vanilla rabbit hide plus a rabbit foot at 0.25. The spit list yields 2 cooked
     * rabbit.
     */
    private static Species rabbit() {
        return Species.builder("rabbit").family("quad").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:rabbit", null).head("rabbit_head")
                .step("head", ToolKind.CLEAVER, d("B:rabbit_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("minecraft:rabbit_hide", 1, 1, 1f), d("minecraft:rabbit_foot", 1, 1, 0.25f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("meat", ToolKind.CLEAVER, d("minecraft:rabbit", 1, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 1, 0.7f))
                .spit(d("minecraft:cooked_rabbit", 2, 2, 1f))
                .build();
    }

    /**
     * Follows the large-quadruped gut and hoof pattern. The cuts give raw_hoglin_chunk 2–3, 2–3
     * and 1–2, so 5 to 8. It defines hoglin_skeleton, which zoglin reuses.
     */
    private static Species hoglin() {
        return Species.builder("hoglin").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:hoglin", null).head("hoglin_head").skeleton("hoglin_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:hoglin_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("hoglin_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_hoglin_chunk", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_hoglin_chunk", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_hoglin_chunk", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 1, 2, 0.6f))
                .build();
    }

    /**
     * Swaps the gut for three rotten organs, with no kidney, lungs or stomach, plus vanilla rotten
     * flesh 1–3. Every cut then also gives rotten flesh, so the total is 1–3 + 2–3 + 2–3 + 1–2 = 6
     * to 11. build() sits on the final step's line but ends the chain just as in the other
     * factories.
     */
    private static Species zoglin() {
        return Species.builder("zoglin").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:zoglin", null).head("zoglin_head").skeleton("hoglin_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:zoglin_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("zoglin_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("rotten_heart", 1, 1, 0.7f), d("rotten_liver", 1, 1, 0.6f), d("rotten_intestines", 1, 1, 0.7f), d("minecraft:rotten_flesh", 1, 3, 1f))
                .step("fore", ToolKind.CLEAVER, d("minecraft:rotten_flesh", 2, 3, 1f))
                .step("mid", ToolKind.CLEAVER, d("minecraft:rotten_flesh", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("minecraft:rotten_flesh", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 1, 2, 0.6f)).build();
    }

    /**
     * Has no skin and no mid step, so only five steps run from head to final. Rotten flesh comes
     * from gut 1–3, fore 2–3 and hind 2–3, so 5 to 9. The final step gives hooves 1–2 at chance 1.
     */
    private static Species zombieHorse() {
        return Species.builder("zombie_horse").family("quad").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:zombie_horse", null).head("zombie_horse_head").skeleton("horse_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:zombie_horse_head", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("rotten_heart", 1, 1, 0.7f), d("rotten_liver", 1, 1, 0.6f), d("rotten_intestines", 1, 1, 0.7f), d("minecraft:rotten_flesh", 1, 3, 1f))
                .step("fore", ToolKind.CLEAVER, d("minecraft:rotten_flesh", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("minecraft:rotten_flesh", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 4, 1f), d("hoof", 1, 2, 1f)).build();
    }

    /**
     * Sets bleeds(false) and uses HACKSAW for every step. It has no skin or gut step and no
     * skeleton() call. Bones come to 2–3 + 2–3 + 2–4 = 6 to 10, plus vanilla bone meal 1–3 in the
     * final step.
     */
    private static Species skeletonHorse() {
        return Species.builder("skeleton_horse").family("quad").size(SizeClass.LARGE).bleeds(false).hangs(true).boss(false)
                .entity("minecraft:skeleton_horse", null).head("skeleton_horse_head")
                .step("head", ToolKind.HACKSAW, d("B:skeleton_horse_head", 1, 1, 1f))
                .step("fore", ToolKind.HACKSAW, d("minecraft:bone", 2, 3, 1f))
                .step("hind", ToolKind.HACKSAW, d("minecraft:bone", 2, 3, 1f))
                .step("final", ToolKind.HACKSAW, d("minecraft:bone", 2, 4, 1f), d("minecraft:bone_meal", 1, 3, 1f)).build();
    }

    /**
     * The wishbone step is the only one in the table that uses ToolKind.HAND. Its two drops have
     * chances 0.35 and 0.65, which sum to 1. The final step gives a whole vanilla chicken and 0–1
     * bone. The spit list is chained on the same line and yields 1 + 2 + 2 = 5 cooked items.
     */
    private static Species chicken() {
        return Species.builder("chicken").family("bird").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:chicken", null).head("chicken_head").skeleton("chicken_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:chicken_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("minecraft:feather", 2, 4, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.5f), d("liver", 1, 1, 0.4f), d("intestines", 1, 1, 0.5f))
                .step("wishbone", ToolKind.HAND, d("wishbone", 1, 1, 0.35f), d("broken_wishbone", 1, 1, 0.65f))
                .step("wings", ToolKind.CLEAVER, d("raw_chicken_wing", 2, 2, 1f))
                .step("legs", ToolKind.CLEAVER, d("raw_chicken_leg", 2, 2, 1f), d("chicken_foot", 0, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:chicken", 1, 1, 1f), d("minecraft:bone", 0, 1, 1f)).spit(d("minecraft:cooked_chicken", 1, 1, 1f), d("cooked_chicken_wing", 2, 2, 1f), d("cooked_chicken_leg", 2, 2, 1f)).build();
    }

    /**
     * Family "flyer". A single KNIFE "wings" step yields both 2 bat wings and the bat skin, so
     * there is no separate skin step. The final step gives vanilla bone meal instead of bones.
     */
    private static Species bat() {
        return Species.builder("bat").family("flyer").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:bat", null).head("bat_head").skeleton("bat_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:bat_head", 1, 1, 1f))
                .step("wings", ToolKind.KNIFE, d("bat_wing", 2, 2, 1f), d("bat_skin", 1, 1, 1f))
                .step("meat", ToolKind.CLEAVER, d("raw_bat_meat", 1, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone_meal", 1, 1, 1f)).build();
    }

    /**
     * Only three steps, with no gut or meat. The KNIFE "wings" step yields 2–3 vanilla phantom
     * membranes, and the final step gives 1–3 bones.
     */
    private static Species phantom() {
        return Species.builder("phantom").family("flyer").size(SizeClass.MEDIUM).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:phantom", null).head("phantom_head").skeleton("phantom_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:phantom_head", 1, 1, 1f))
                .step("wings", ToolKind.KNIFE, d("minecraft:phantom_membrane", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 3, 1f)).build();
    }

    /**
     * Family "fish" but LARGE, with the same seven-entry gut as the large quadrupeds. It has no
     * mid step, so raw_dolphin_meat totals 4 to 6, and its final step has no hoof.
     */
    private static Species dolphin() {
        return Species.builder("dolphin").family("fish").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:dolphin", null).head("dolphin_head").skeleton("dolphin_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:dolphin_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("dolphin_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_dolphin_meat", 2, 3, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_dolphin_meat", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 2, 3, 1f)).build();
    }

    /**
     * Sets hangs(false) and has no head() call and no head step, so the first step is a KNIFE
     * fillet fixed at 2. It shares fish_skeleton with salmon, and its final step gives vanilla
     * bone meal.
     */
    private static Species cod() {
        return Species.builder("cod").family("fish").size(SizeClass.SMALL).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:cod", null).skeleton("fish_skeleton")
                .step("fillet", ToolKind.KNIFE, d("raw_cod_fillet", 2, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone_meal", 1, 1, 1f)).build();
    }

    /**
     * Same shape and numbers as cod with salmon fillets; it also uses fish_skeleton.
     */
    private static Species salmon() {
        return Species.builder("salmon").family("fish").size(SizeClass.SMALL).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:salmon", null).skeleton("fish_skeleton")
                .step("fillet", ToolKind.KNIFE, d("raw_salmon_fillet", 2, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone_meal", 1, 1, 1f)).build();
    }

    /**
     * Calls neither head() nor skeleton(). A KNIFE spikes step comes before the fillet. The fillet
     * is fixed at 1, half of cod's and salmon's.
     */
    private static Species pufferfish() {
        return Species.builder("pufferfish").family("fish").size(SizeClass.SMALL).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:pufferfish", null)
                .step("spikes", ToolKind.KNIFE, d("pufferfish_spike", 2, 3, 1f))
                .step("fillet", ToolKind.KNIFE, d("raw_pufferfish_fillet", 1, 1, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone_meal", 1, 1, 1f)).build();
    }

    /**
     * Has no skeleton() call. The tentacles item comes from both the tentacles step (2–4) and the
     * final step (1–2), so 3 to 6 in total. Ink is taken with a KNIFE, 1–3 vanilla ink sacs.
     */
    private static Species squid() {
        return Species.builder("squid").family("squid").size(SizeClass.MEDIUM).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:squid", null).head("squid_head")
                .step("head", ToolKind.CLEAVER, d("B:squid_head", 1, 1, 1f))
                .step("tentacles", ToolKind.CLEAVER, d("tentacles", 2, 4, 1f))
                .step("ink", ToolKind.KNIFE, d("minecraft:ink_sac", 1, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("tentacles", 1, 2, 1f)).build();
    }

    /**
     * Same shape as squid; only the ink step changes, to the vanilla glow ink sac.
     */
    private static Species glowSquid() {
        return Species.builder("glow_squid").family("squid").size(SizeClass.MEDIUM).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:glow_squid", null).head("glow_squid_head")
                .step("head", ToolKind.CLEAVER, d("B:glow_squid_head", 1, 1, 1f))
                .step("tentacles", ToolKind.CLEAVER, d("tentacles", 2, 4, 1f))
                .step("ink", ToolKind.KNIFE, d("minecraft:glow_ink_sac", 1, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("tentacles", 1, 2, 1f)).build();
    }

    /**
     * Sets hangs(false) and has no skeleton() call. The HAMMER shell step gives a B:-prefixed
     * empty shell, 1–3 fragments, and a vanilla scute at 0–1 with chance 0.5. The meat step gives
     * 2–3.
     */
    private static Species turtle() {
        // the shell comes off first with a hammer, before the head
        return Species.builder("turtle").family("turtle").size(SizeClass.MEDIUM).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:turtle", null).head("turtle_head")
                .step("shell", ToolKind.HAMMER, d("B:empty_turtle_shell", 1, 1, 1f), d("turtle_shell_fragment", 1, 3, 1f), d("minecraft:turtle_scute", 0, 1, 0.5f))
                .step("head", ToolKind.CLEAVER, d("B:turtle_head", 1, 1, 1f))
                .step("meat", ToolKind.CLEAVER, d("raw_turtle_meat", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 2, 1f))
                .build();
    }

    /**
     * Calls neither head() nor skeleton(), so the steps start with KNIFE spikes 2–4. The eye step
     * gives an "eye" item plus vanilla prismarine crystals 0–2. The final step gives 1–3
     * prismarine shards.
     */
    private static Species guardian() {
        return Species.builder("guardian").family("guardian").size(SizeClass.MEDIUM).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:guardian", null)
                .step("spikes", ToolKind.KNIFE, d("guardian_spike", 2, 4, 1f))
                .step("eye", ToolKind.CLEAVER, d("eye", 1, 1, 1f), d("minecraft:prismarine_crystals", 0, 2, 1f))
                .step("meat", ToolKind.CLEAVER, d("raw_guardian_meat", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:prismarine_shard", 1, 3, 1f))
                .build();
    }

    /**
     * One of the four species built with both SizeClass.BOSS and boss(true). The meat and meat2
     * steps each give 3–4, so 6 to 8 in total. Spikes rise to 4–6, the eye drop is elder-specific
     * with no crystals, and the final step adds one fixed wet sponge to 3–6 shards.
     */
    private static Species elderGuardian() {
        return Species.builder("elder_guardian").family("guardian").size(SizeClass.BOSS).bleeds(true).hangs(false).boss(true)
                .entity("minecraft:elder_guardian", null)
                .step("spikes", ToolKind.KNIFE, d("elder_guardian_spike", 4, 6, 1f))
                .step("eye", ToolKind.CLEAVER, d("elder_guardian_eye", 1, 1, 1f))
                .step("meat", ToolKind.CLEAVER, d("raw_elder_guardian_meat", 3, 4, 1f))
                .step("meat2", ToolKind.CLEAVER, d("raw_elder_guardian_meat", 3, 4, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:prismarine_shard", 3, 6, 1f), d("minecraft:wet_sponge", 1, 1, 1f))
                .build();
    }

    /**
     * Maps the "temperate" frog variant. There is no head() or skeleton() call, so the first step
     * is skin, not head. The legs step is fixed at 2, and the heart comes at 0.6.
     */
    private static Species orangeFrog() {
        // frog species are told apart by the entity variant
        return Species.builder("orange_frog").family("amphibian").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:frog", "temperate")
                .step("skin", ToolKind.KNIFE, d("orange_frog_balloon", 1, 1, 1f))
                .step("legs", ToolKind.CLEAVER, d("raw_orange_frog_leg", 2, 2, 1f))
                .step("gut", ToolKind.CLEAVER, d("frog_heart", 1, 1, 0.6f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone_meal", 1, 1, 1f))
                .build();
    }

    /**
     * Maps the "warm" frog variant to the gray species, with gray-prefixed balloon and leg ids;
     * the numbers match orangeFrog.
     */
    private static Species grayFrog() {
        return Species.builder("gray_frog").family("amphibian").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:frog", "warm")
                .step("skin", ToolKind.KNIFE, d("gray_frog_balloon", 1, 1, 1f))
                .step("legs", ToolKind.CLEAVER, d("raw_gray_frog_leg", 2, 2, 1f))
                .step("gut", ToolKind.CLEAVER, d("frog_heart", 1, 1, 0.6f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone_meal", 1, 1, 1f))
                .build();
    }

    /**
     * Maps the "cold" frog variant to the green species; as with the other frogs, the final step
     * yields one vanilla bone meal.
     */
    private static Species greenFrog() {
        return Species.builder("green_frog").family("amphibian").size(SizeClass.SMALL).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:frog", "cold")
                .step("skin", ToolKind.KNIFE, d("green_frog_balloon", 1, 1, 1f))
                .step("legs", ToolKind.CLEAVER, d("raw_green_frog_leg", 2, 2, 1f))
                .step("gut", ToolKind.CLEAVER, d("frog_heart", 1, 1, 0.6f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone_meal", 1, 1, 1f))
                .build();
    }

    /**
     * Maps the "lucy" axolotl variant to the pink species. It sets hangs(false), unlike the frogs
     * of the same family. The KNIFE fillet gives 1–2, and all five axolotls share
     * axolotl_skeleton.
     */
    private static Species pinkAxolotl() {
        return Species.builder("pink_axolotl").family("amphibian").size(SizeClass.SMALL).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:axolotl", "lucy").head("pink_axolotl_head").skeleton("axolotl_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:pink_axolotl_head", 1, 1, 1f))
                .step("fillet", ToolKind.KNIFE, d("raw_pink_axolotl_fillet", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone_meal", 1, 1, 1f))
                .build();
    }

    /**
     * Maps the "wild" axolotl variant to the brown species; only the variant and the
     * brown-prefixed ids differ from pinkAxolotl.
     */
    private static Species brownAxolotl() {
        return Species.builder("brown_axolotl").family("amphibian").size(SizeClass.SMALL).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:axolotl", "wild").head("brown_axolotl_head").skeleton("axolotl_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:brown_axolotl_head", 1, 1, 1f))
                .step("fillet", ToolKind.KNIFE, d("raw_brown_axolotl_fillet", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone_meal", 1, 1, 1f))
                .build();
    }

    /**
     * Maps the "gold" axolotl variant, with gold-prefixed head and fillet ids.
     */
    private static Species goldAxolotl() {
        return Species.builder("gold_axolotl").family("amphibian").size(SizeClass.SMALL).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:axolotl", "gold").head("gold_axolotl_head").skeleton("axolotl_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:gold_axolotl_head", 1, 1, 1f))
                .step("fillet", ToolKind.KNIFE, d("raw_gold_axolotl_fillet", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone_meal", 1, 1, 1f))
                .build();
    }

    /**
     * Maps the "cyan" axolotl variant, with cyan-prefixed head and fillet ids.
     */
    private static Species cyanAxolotl() {
        return Species.builder("cyan_axolotl").family("amphibian").size(SizeClass.SMALL).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:axolotl", "cyan").head("cyan_axolotl_head").skeleton("axolotl_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:cyan_axolotl_head", 1, 1, 1f))
                .step("fillet", ToolKind.KNIFE, d("raw_cyan_axolotl_fillet", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone_meal", 1, 1, 1f))
                .build();
    }

    /**
     * Maps the "blue" axolotl variant, with blue-prefixed head and fillet ids.
     */
    private static Species blueAxolotl() {
        return Species.builder("blue_axolotl").family("amphibian").size(SizeClass.SMALL).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:axolotl", "blue").head("blue_axolotl_head").skeleton("axolotl_skeleton")
                .step("head", ToolKind.CLEAVER, d("B:blue_axolotl_head", 1, 1, 1f))
                .step("fillet", ToolKind.KNIFE, d("raw_blue_axolotl_fillet", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone_meal", 1, 1, 1f))
                .build();
    }

    /**
     * The legs are split over two steps, legs and legs2, each 3–4, so 6 to 8 raw spider legs.
     * String comes from the gut (1–3) and the final step (1–2), so 2 to 5 in total. The gut also
     * gives 1–2 vanilla spider eyes.
     */
    private static Species spider() {
        return Species.builder("spider").family("arthropod").size(SizeClass.MEDIUM).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:spider", null).head("spider_head")
                .step("head", ToolKind.CLEAVER, d("B:spider_head", 1, 1, 1f))
                .step("legs", ToolKind.CLEAVER, d("raw_spider_leg", 3, 4, 1f))
                .step("legs2", ToolKind.CLEAVER, d("raw_spider_leg", 3, 4, 1f))
                .step("gut", ToolKind.CLEAVER, d("minecraft:spider_eye", 1, 2, 1f), d("minecraft:string", 1, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:string", 1, 2, 1f))
                .build();
    }

    /**
     * SMALL where spider is MEDIUM, with a single legs step of 2–4. The gut gives one fixed spider
     * eye and a poison sac at 0.5.
     */
    private static Species caveSpider() {
        return Species.builder("cave_spider").family("arthropod").size(SizeClass.SMALL).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:cave_spider", null).head("cave_spider_head")
                .step("head", ToolKind.CLEAVER, d("B:cave_spider_head", 1, 1, 1f))
                .step("legs", ToolKind.CLEAVER, d("raw_cave_spider_leg", 2, 4, 1f))
                .step("gut", ToolKind.CLEAVER, d("minecraft:spider_eye", 1, 1, 1f), d("poison_sac", 1, 1, 0.5f))
                .step("final", ToolKind.CLEAVER, d("minecraft:string", 1, 2, 1f))
                .build();
    }

    /**
     * The final step yields raw_bee_back_meat instead of bone. The gut has two entries, each at
     * chance 0.7, and the wings come off with a KNIFE.
     */
    private static Species bee() {
        return Species.builder("bee").family("arthropod").size(SizeClass.SMALL).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:bee", null).head("bee_head")
                .step("head", ToolKind.CLEAVER, d("B:bee_head", 1, 1, 1f))
                .step("wings", ToolKind.KNIFE, d("bee_wings", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("poison_sac", 1, 1, 0.7f), d("honey_stomach", 1, 1, 0.7f))
                .step("final", ToolKind.CLEAVER, d("raw_bee_back_meat", 1, 1, 1f))
                .build();
    }

    /**
     * A single "chop" step gives 1–2 chunks. The final step gives vanilla gravel 0–1, so it can
     * yield nothing.
     */
    private static Species silverfish() {
        return Species.builder("silverfish").family("arthropod").size(SizeClass.SMALL).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:silverfish", null).head("silverfish_head")
                .step("head", ToolKind.CLEAVER, d("B:silverfish_head", 1, 1, 1f))
                .step("chop", ToolKind.CLEAVER, d("raw_silverfish_chunks", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:gravel", 0, 1, 1f))
                .build();
    }

    /**
     * Same shape as silverfish. The final step gives an ender pearl at 0–1 with chance 0.2, so
     * most carcasses yield no pearl.
     */
    private static Species endermite() {
        return Species.builder("endermite").family("arthropod").size(SizeClass.SMALL).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:endermite", null).head("endermite_head")
                .step("head", ToolKind.CLEAVER, d("B:endermite_head", 1, 1, 1f))
                .step("chop", ToolKind.CLEAVER, d("raw_endermite_chunks", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:ender_pearl", 0, 1, 0.2f))
                .build();
    }

    /**
     * The gut gives vanilla gunpowder 2–4 plus sulfur 0–2. Here the legs step (2–4) comes before
     * the mid step (a fixed 2 steaks), and the final step gives 1–2 bones. It declares
     * creeper_skeleton.
     */
    private static Species creeper() {
        // the head step yields the vanilla creeper head item, not a model block
        return Species.builder("creeper").family("creeper").size(SizeClass.MEDIUM).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:creeper", null).head("creeper_head").skeleton("creeper_skeleton")
                .step("head", ToolKind.CLEAVER, d("minecraft:creeper_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("creeper_skin", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("minecraft:gunpowder", 2, 4, 1f), d("sulfur", 0, 2, 1f))
                .step("legs", ToolKind.CLEAVER, d("raw_creeper_leg", 2, 4, 1f))
                .step("mid", ToolKind.CLEAVER, d("raw_creeper_steak", 2, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 2, 1f))
                .build();
    }

    /**
     * Has no skin step and no skeleton() call. The gut uses enderman-prefixed organs at 0.8–0.9,
     * kidney 1–2, plus a vanilla ender pearl at 0.5. The arms and legs steps replace fore, mid and
     * hind, giving 2 + 2–3 = 4 to 5 steaks.
     */
    private static Species enderman() {
        return Species.builder("enderman").family("enderman").size(SizeClass.LARGE).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:enderman", null).head("enderman_head")
                .step("head", ToolKind.CLEAVER, d("B:enderman_head", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("enderman_heart", 1, 1, 0.9f), d("enderman_liver", 1, 1, 0.8f), d("enderman_kidney", 1, 2, 0.8f), d("enderman_lungs", 1, 1, 0.8f), d("enderman_stomach", 1, 1, 0.8f), d("enderman_intestines", 1, 1, 0.8f), d("minecraft:ender_pearl", 1, 1, 0.5f))
                .step("arms", ToolKind.CLEAVER, d("raw_enderman_steak", 2, 2, 1f))
                .step("legs", ToolKind.CLEAVER, d("raw_enderman_steak", 2, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 3, 1f))
                .build();
    }

    /**
     * Built with SizeClass.MEDIUM despite the "large" name and with both bleeds and hangs false.
     * Its three identical chop steps each give chunks 1–2 and slime balls 0–1, so 3 to 6 chunks
     * and 0 to 3 balls in total.
     */
    private static Species largeSlime() {
        // slimes and magma cubes have no final step; one chop step per size tier
        return Species.builder("large_slime").family("blob").size(SizeClass.MEDIUM).bleeds(false).hangs(false).boss(false)
                .entity("minecraft:slime", "large")
                .step("chop0", ToolKind.CLEAVER, d("slime_chunks", 1, 2, 1f), d("minecraft:slime_ball", 0, 1, 1f))
                .step("chop1", ToolKind.CLEAVER, d("slime_chunks", 1, 2, 1f), d("minecraft:slime_ball", 0, 1, 1f))
                .step("chop2", ToolKind.CLEAVER, d("slime_chunks", 1, 2, 1f), d("minecraft:slime_ball", 0, 1, 1f))
                .build();
    }

    /**
     * Same three chop steps as largeSlime with magma chunks and vanilla magma cream; it is also
     * MEDIUM.
     */
    private static Species largeMagmaCube() {
        return Species.builder("large_magma_cube").family("blob").size(SizeClass.MEDIUM).bleeds(false).hangs(false).boss(false)
                .entity("minecraft:magma_cube", "large")
                .step("chop0", ToolKind.CLEAVER, d("magma_chunks", 1, 2, 1f), d("minecraft:magma_cream", 0, 1, 1f))
                .step("chop1", ToolKind.CLEAVER, d("magma_chunks", 1, 2, 1f), d("minecraft:magma_cream", 0, 1, 1f))
                .step("chop2", ToolKind.CLEAVER, d("magma_chunks", 1, 2, 1f), d("minecraft:magma_cream", 0, 1, 1f))
                .build();
    }

    /**
     * SizeClass.SMALL, with two chop steps, so 2 to 4 chunks and 0 to 2 slime balls.
     */
    private static Species mediumSlime() {
        return Species.builder("medium_slime").family("blob").size(SizeClass.SMALL).bleeds(false).hangs(false).boss(false)
                .entity("minecraft:slime", "medium")
                .step("chop0", ToolKind.CLEAVER, d("slime_chunks", 1, 2, 1f), d("minecraft:slime_ball", 0, 1, 1f))
                .step("chop1", ToolKind.CLEAVER, d("slime_chunks", 1, 2, 1f), d("minecraft:slime_ball", 0, 1, 1f))
                .build();
    }

    /**
     * Two chop steps as in mediumSlime, with magma items and the "medium" variant on the magma
     * cube entity.
     */
    private static Species mediumMagmaCube() {
        return Species.builder("medium_magma_cube").family("blob").size(SizeClass.SMALL).bleeds(false).hangs(false).boss(false)
                .entity("minecraft:magma_cube", "medium")
                .step("chop0", ToolKind.CLEAVER, d("magma_chunks", 1, 2, 1f), d("minecraft:magma_cream", 0, 1, 1f))
                .step("chop1", ToolKind.CLEAVER, d("magma_chunks", 1, 2, 1f), d("minecraft:magma_cream", 0, 1, 1f))
                .build();
    }

    /**
     * A single chop step, so 1 to 2 chunks and at most 1 slime ball; small and medium share
     * SizeClass.SMALL.
     */
    private static Species smallSlime() {
        return Species.builder("small_slime").family("blob").size(SizeClass.SMALL).bleeds(false).hangs(false).boss(false)
                .entity("minecraft:slime", "small")
                .step("chop0", ToolKind.CLEAVER, d("slime_chunks", 1, 2, 1f), d("minecraft:slime_ball", 0, 1, 1f))
                .build();
    }

    /**
     * A single chop step with magma items; its size class matches smallSlime.
     */
    private static Species smallMagmaCube() {
        return Species.builder("small_magma_cube").family("blob").size(SizeClass.SMALL).bleeds(false).hangs(false).boss(false)
                .entity("minecraft:magma_cube", "small")
                .step("chop0", ToolKind.CLEAVER, d("magma_chunks", 1, 2, 1f), d("minecraft:magma_cream", 0, 1, 1f))
                .build();
    }

    /**
     * Sets bleeds(false). The HAMMER shell step gives 1–2 vanilla shulker shells, and the final
     * step gives popped chorus fruit 0–1.
     */
    private static Species shulker() {
        return Species.builder("shulker").family("shulker").size(SizeClass.SMALL).bleeds(false).hangs(false).boss(false)
                .entity("minecraft:shulker", null)
                .step("shell", ToolKind.HAMMER, d("minecraft:shulker_shell", 1, 2, 1f))
                .step("meat", ToolKind.CLEAVER, d("raw_shulker_meat", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:popped_chorus_fruit", 0, 1, 1f))
                .build();
    }

    /**
     * Has no head() or head step, so the first step is meat, fixed at 2. The legs step adds 1–2
     * more, so 3 to 4 raw_strider_meat in total, plus vanilla string 1–3.
     */
    private static Species strider() {
        return Species.builder("strider").family("strider").size(SizeClass.MEDIUM).bleeds(true).hangs(true).boss(false)
                .entity("minecraft:strider", null)
                .step("meat", ToolKind.CLEAVER, d("raw_strider_meat", 2, 2, 1f))
                .step("legs", ToolKind.CLEAVER, d("raw_strider_meat", 1, 2, 1f), d("minecraft:string", 1, 3, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 1, 2, 1f))
                .build();
    }

    /**
     * One of two HUGE species, with hangs(false). The skin step gives 2–3 fur. Fore and hind each
     * give 3–4 steaks, 6 to 8 in total. The final step gives 4–6 bones, torchflower seeds at 0.3
     * and a pitcher pod at 0.2, each 0–1.
     */
    private static Species sniffer() {
        return Species.builder("sniffer").family("quad").size(SizeClass.HUGE).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:sniffer", null).head("sniffer_head")
                .step("head", ToolKind.CLEAVER, d("B:sniffer_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("sniffer_fur", 2, 3, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_sniffer_steak", 3, 4, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_sniffer_steak", 3, 4, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 4, 6, 1f), d("minecraft:torchflower_seeds", 0, 1, 0.3f), d("minecraft:pitcher_pod", 0, 1, 0.2f))
                .build();
    }

    /**
     * Same shape as sniffer: HUGE, a large-quadruped gut, and 6 to 8 raw_ravager_meat from two
     * cuts. The skin step gives one hide, and the final step adds a vanilla saddle at 0–1 with
     * chance 0.3.
     */
    private static Species ravager() {
        return Species.builder("ravager").family("quad").size(SizeClass.HUGE).bleeds(true).hangs(false).boss(false)
                .entity("minecraft:ravager", null).head("ravager_head")
                .step("head", ToolKind.CLEAVER, d("B:ravager_head", 1, 1, 1f))
                .step("skin", ToolKind.KNIFE, d("ravager_hide", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("heart", 1, 1, 0.9f), d("liver", 1, 1, 0.9f), d("kidney", 1, 2, 0.9f), d("lungs", 1, 1, 0.9f), d("stomach", 1, 1, 0.9f), d("intestines", 1, 2, 0.9f), d("animal_fat", 1, 2, 1f))
                .step("fore", ToolKind.CLEAVER, d("raw_ravager_meat", 3, 4, 1f))
                .step("hind", ToolKind.CLEAVER, d("raw_ravager_meat", 3, 4, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:bone", 4, 6, 1f), d("minecraft:saddle", 0, 1, 0.3f))
                .build();
    }

    /**
     * Sets bleeds(false) and uses HACKSAW for all four steps. Each step gives one B:-prefixed
     * part: head, arms, legs, then body. The final step also gives vanilla iron ingots 2–4 and a
     * poppy 0–1.
     */
    private static Species ironGolem() {
        return Species.builder("iron_golem").family("golem").size(SizeClass.LARGE).bleeds(false).hangs(false).boss(false)
                .entity("minecraft:iron_golem", null).head("iron_golem_head")
                .step("head", ToolKind.HACKSAW, d("B:iron_golem_head", 1, 1, 1f))
                .step("arms", ToolKind.HACKSAW, d("B:iron_golem_arms", 1, 1, 1f))
                .step("legs", ToolKind.HACKSAW, d("B:iron_golem_legs", 1, 1, 1f))
                .step("final", ToolKind.HACKSAW, d("B:iron_golem_body", 1, 1, 1f), d("minecraft:iron_ingot", 2, 4, 1f), d("minecraft:poppy", 0, 1, 1f))
                .build();
    }

    /**
     * Built with SizeClass.BOSS and boss(true). A HACKSAW bones step sits between CLEAVER steps.
     * The gut gives 1–2 vanilla echo shards and a heart at chance 1, not the quadrupeds' 0.9. meat
     * and meat2 each give 3–4, so 6 to 8.
     */
    private static Species warden() {
        return Species.builder("warden").family("warden").size(SizeClass.BOSS).bleeds(true).hangs(false).boss(true)
                .entity("minecraft:warden", null).head("warden_head")
                .step("head", ToolKind.CLEAVER, d("B:warden_head", 1, 1, 1f))
                .step("gut", ToolKind.CLEAVER, d("minecraft:echo_shard", 1, 2, 1f), d("heart", 1, 1, 1f))
                .step("meat", ToolKind.CLEAVER, d("raw_warden_meat", 3, 4, 1f))
                .step("meat2", ToolKind.CLEAVER, d("raw_warden_meat", 3, 4, 1f))
                .step("bones", ToolKind.HACKSAW, d("sculk_bone", 3, 5, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:sculk", 2, 4, 1f))
                .build();
    }

    /**
     * The KNIFE scales step (6–10) comes before head, so head is the second step here. The head
     * step drops the vanilla dragon_head item without a B: prefix, although head() is given
     * "dragon_head". Meat is 4–5 + 4–5 + 3–5 = 11 to 15. The HACKSAW bones step also gives 1–2
     * smithing templates.
     */
    private static Species enderDragon() {
        return Species.builder("ender_dragon").family("dragon").size(SizeClass.BOSS).bleeds(true).hangs(false).boss(true)
                .entity("minecraft:ender_dragon", null).head("dragon_head")
                .step("scales", ToolKind.KNIFE, d("dragon_scale", 6, 10, 1f))
                .step("head", ToolKind.CLEAVER, d("minecraft:dragon_head", 1, 1, 1f))
                .step("meat", ToolKind.CLEAVER, d("raw_dragon_meat", 4, 5, 1f))
                .step("meat2", ToolKind.CLEAVER, d("raw_dragon_meat", 4, 5, 1f))
                .step("meat3", ToolKind.CLEAVER, d("raw_dragon_meat", 3, 5, 1f))
                .step("bones", ToolKind.HACKSAW, d("dragon_bone", 4, 6, 1f), d("dragon_smithing_template", 1, 2, 1f))
                .step("final", ToolKind.CLEAVER, d("minecraft:dragon_breath", 2, 4, 1f))
                .build();
    }

    /**
     * Has no head() call and sets bleeds(false). The HACKSAW "heads" step gives 1–3 vanilla wither
     * skeleton skulls. wither_bone comes from bones (4–6) and final (2–3), so 6 to 9 in total,
     * along with coal 2–4.
     */
    private static Species wither() {
        return Species.builder("wither").family("wither").size(SizeClass.BOSS).bleeds(false).hangs(false).boss(true)
                .entity("minecraft:wither", null)
                .step("heads", ToolKind.HACKSAW, d("minecraft:wither_skeleton_skull", 1, 3, 1f))
                .step("heart", ToolKind.CLEAVER, d("withered_heart", 1, 1, 1f))
                .step("bones", ToolKind.HACKSAW, d("wither_bone", 4, 6, 1f))
                .step("final", ToolKind.HACKSAW, d("wither_bone", 2, 3, 1f), d("minecraft:coal", 2, 4, 1f))
                .build();
    }

    /**
     * Hands each species to add, in the order of the calls below; the caller's consumer decides
     * where the species are stored and what a later duplicate would mean. The method returns
     * nothing. An exception thrown by a factory, by build, or by add ends the sequence at that
     * point, after the earlier species have already been passed on.
     */
    public static void registerAll(Consumer<Species> add) {
        // Farm animals come first, starting with the cow template and the two mooshroom colors
        // that share the mooshroom entity id.
        add.accept(cow());
        add.accept(redMooshroom());
        add.accept(brownMooshroom());
        add.accept(pig());
        add.accept(sheep());
        add.accept(goat());
        // The seven horse colors are registered together, all on the horse entity id and differing
        // only by variant string.
        add.accept(whiteHorse());
        add.accept(creamyHorse());
        add.accept(chestnutHorse());
        add.accept(brownHorse());
        add.accept(blackHorse());
        add.accept(grayHorse());
        add.accept(darkBrownHorse());
        // Donkey and mule each use their own entity id with a null variant, so they do not share
        // entries with the horses.
        add.accept(donkey());
        add.accept(mule());
        // The four llama colors each map both the llama and trader llama entities.
        add.accept(creamyLlama());
        add.accept(whiteLlama());
        add.accept(brownLlama());
        add.accept(grayLlama());
        // Camel, polar bear and panda are the remaining large non-farm quadrupeds that use the
        // full seven-entry gut.
        add.accept(camel());
        add.accept(polarBear());
        add.accept(panda());
        // The small template starts here with the two fox variants, followed by wolf, which sits
        // between the small and large templates.
        add.accept(fox());
        add.accept(snowFox());
        add.accept(wolf());
        add.accept(ocelot());
        // The eleven cat variants follow ocelot; each is its own species on the cat entity id.
        add.accept(tabbyCat());
        add.accept(blackCat());
        add.accept(redCat());
        add.accept(siameseCat());
        add.accept(britishShorthairCat());
        add.accept(calicoCat());
        add.accept(persianCat());
        add.accept(ragdollCat());
        add.accept(whiteCat());
        add.accept(jellieCat());
        add.accept(allBlackCat());
        add.accept(rabbit());
        // The hoglin, zoglin, zombie horse and skeleton horse group comes next; the last two share
        // horse_skeleton or have no skeleton at all.
        add.accept(hoglin());
        add.accept(zoglin());
        add.accept(zombieHorse());
        add.accept(skeletonHorse());
        // Chicken, bat and phantom are the non-quadruped species that hang but use the bird and
        // flyer families.
        add.accept(chicken());
        add.accept(bat());
        add.accept(phantom());
        // Aquatic species follow: dolphin, the three fish that do not hang, the two squids, turtle
        // and the two guardians.
        add.accept(dolphin());
        add.accept(cod());
        add.accept(salmon());
        add.accept(pufferfish());
        add.accept(squid());
        add.accept(glowSquid());
        add.accept(turtle());
        add.accept(guardian());
        add.accept(elderGuardian());
        // The frogs, then the axolotls, each one species per entity variant.
        add.accept(orangeFrog());
        add.accept(grayFrog());
        add.accept(greenFrog());
        add.accept(pinkAxolotl());
        add.accept(brownAxolotl());
        add.accept(goldAxolotl());
        add.accept(cyanAxolotl());
        add.accept(blueAxolotl());
        // Arthropods come next, then creeper and enderman, each with its own family string.
        add.accept(spider());
        add.accept(caveSpider());
        add.accept(bee());
        add.accept(silverfish());
        add.accept(endermite());
        add.accept(creeper());
        add.accept(enderman());
        // Slimes and magma cubes alternate from large to small; each size tier is one species with
        // one to three chop steps and no final step.
        add.accept(largeSlime());
        add.accept(largeMagmaCube());
        add.accept(mediumSlime());
        add.accept(mediumMagmaCube());
        add.accept(smallSlime());
        add.accept(smallMagmaCube());
        // Shulker and strider, then the two HUGE species sniffer and ravager.
        add.accept(shulker());
        add.accept(strider());
        add.accept(sniffer());
        add.accept(ravager());
        // Iron golem, with its HACKSAW-only parts, comes just before the three boss species that
        // close the list.
        add.accept(ironGolem());
        // Warden, ender dragon and wither are registered last; together with elderGuardian they
        // are the four boss(true) species.
        add.accept(warden());
        add.accept(enderDragon());
        add.accept(wither());
    }
}
