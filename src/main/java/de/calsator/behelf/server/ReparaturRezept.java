/*
 * A special crafting recipe that repairs or upgrades a single reparierbar item using loose
 * materials in the grid. plan counts the ingredients and picks one Art or rejects the grid.
 * matches and assemble both call plan, so the rules exist only once. anwenden then changes a
 * one-item copy: max durability, damage and the Zustand component, plus a repaired model for items
 * that are neither WaffeItem nor SchildItem. The recipe is a data-free singleton, and none of its
 * ingredients are returned.
 */
package de.calsator.behelf.server;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.Werte;
import de.calsator.behelf.Zustand;
import de.calsator.behelf.item.SchildItem;
import de.calsator.behelf.item.WaffeItem;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** Waffen/Schild in der Werkbank flicken: Reparierbar + Material → teilweise Haltbarkeit zurück. */
public final class ReparaturRezept extends CustomRecipe {
    public static final ReparaturRezept INSTANCE = new ReparaturRezept();

    /**
     * Unit codecs write nothing and always read back INSTANCE, so the recipe needs no JSON fields.
     */
    public static final MapCodec<ReparaturRezept> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final StreamCodec<RegistryFriendlyByteBuf, ReparaturRezept> STREAM = StreamCodec.unit(INSTANCE);
    public static final RecipeSerializer<ReparaturRezept> SERIALIZER = new RecipeSerializer<>(MAP_CODEC, STREAM);

    public static final TagKey<Item> REPARIERBAR = TagKey.create(Registries.ITEM, B7Behelf.id("reparierbar"));
    public static final TagKey<Item> HOLZ_TEILE = TagKey.create(Registries.ITEM, B7Behelf.id("holzteile"));

    private ReparaturRezept() {}

    // b7_core-Materialien
    static final Identifier TAPE = Identifier.parse("b7_core:duct_tape");
    static final Identifier SCRAP = Identifier.parse("b7_core:metal_scrap");
    public static final TagKey<Item> NAGELBAR = TagKey.create(Registries.ITEM, B7Behelf.id("nagelbar"));

    /**
     * Compares registry keys, for items that are known here only by id; an empty stack never
     * matches.
     */
    static boolean is(ItemStack s, Identifier id) {
        return !s.isEmpty() && BuiltInRegistries.ITEM.getKey(s.getItem()).equals(id);
    }

    /** Art der Flickung. */
    public enum Art { BAND, GRIFF, SCHIENE, BLECH, NAEGEL }

    /**
     * stueck is the grid slot index of the item being repaired.
     */
    record Plan(int stueck, Art art) {}

    /** Rezept-Logik: welche Flickung passt — genau ein reparierbares Stück, keine fremden Zutaten. */
    static @Nullable Plan plan(CraftingInput input) {
        // -1 means no reparierbar item has been seen yet; a second one rejects the grid at once.
        int stueck = -1;
        int tape = 0, wood = 0, nails = 0, schrauben = 0, scrap = 0, other = 0;
        for (int i = 0; i < input.size(); i++) {
            ItemStack s = input.getItem(i);
            if (s.isEmpty()) continue;
            if (s.is(REPARIERBAR)) { if (stueck >= 0) return null; stueck = i; continue; }
            if (is(s, TAPE)) tape++;
            else if (s.is(ItemTags.PLANKS)) wood++;
            else if (s.is(B7Behelf.NAEGEL.get())) nails++;
            else if (s.is(B7Behelf.SCHRAUBEN.get())) schrauben++;
            else if (is(s, SCRAP)) scrap++;
            else other++;
        }
        // Without a repairable item, or with any ingredient that was not counted, there is no
        // recipe.
        if (stueck < 0 || other > 0) return null;
        ItemStack m = input.getItem(stueck);
        Zustand z = Zustand.of(m);
        boolean holz = m.is(HOLZ_TEILE);
        // isDamaged is true for any damage above zero, so even a single lost point counts as worn.
        boolean verschlissen = m.isDamaged();
        int total = tape + wood + nails + schrauben + scrap;    // wie viele Materialien waren drauf?

        // Ein einzelnes Klebeband: verschlissen → Band-Flicken (höchstens 4 Flickungen),
        // heil → Klebeband-Griff (einmalig).
        if (total == 1 && tape == 1) {
            // Tape alone never falls through to the later rules; an undamaged item that already
            // has a grip, or a worn item at the cap, returns null here.
            if (verschlissen && z.flicken() < Werte.REPARATUR_MAX) return new Plan(stueck, Art.BAND);
            if (!verschlissen && !z.griff()) return new Plan(stueck, Art.GRIFF);
            return null;
        }

        // Nagel-Anlage: nagelbare Waffe + EIN Nagel, einmalig.
        if (total == 1 && nails == 1 && m.is(NAGELBAR) && !z.naegel()) {
            return new Plan(stueck, Art.NAEGEL);
        }

        // Reparatur nur an verschlissenem Zeug (Anlagen-Obergrenze)
        if (!verschlissen || z.flicken() >= Werte.REPARATUR_MAX) return null;
        // The HOLZ_TEILE tag decides between splint and plate. A worn wooden item with one plank
        // and one screw gives SCHIENE; adding a tape makes the sum 2, and the grid is rejected.
        if (holz) {
            // Schiene: Holzteil + ein Brett + (Nagel ODER Schraube ODER Band), kein Metallschrott
            if (wood == 1 && nails + schrauben + tape == 1 && scrap == 0) return new Plan(stueck, Art.SCHIENE);
        } else {
            // Blech: Metallschrott + (Nagel ODER Schraube), ohne Band/Bretter
            if (scrap == 1 && nails + schrauben == 1 && wood == 0 && tape == 0) return new Plan(stueck, Art.BLECH);
        }
        return null;
    }

    @Override public boolean matches(CraftingInput input, Level level) { return plan(input) != null; }

    @Override
    public ItemStack assemble(CraftingInput input) {
        Plan plan = plan(input);
        if (plan == null) return ItemStack.EMPTY;
        // Only a one-item copy is changed, never the stack in the grid.
        return anwenden(input.getItem(plan.stueck()).copyWithCount(1), plan.art());
    }

    /** Wendet die Flickung auf den Stapel an und gibt ihn zurück. */
    public static ItemStack anwenden(ItemStack out, Art art) {
        // urHalt keeps the durability from before any repair; on the first repair it is set from
        // the current max.
        Zustand z = Zustand.of(out);
        int base = out.getMaxDamage();
        if (z.urHalt() <= 0) z = z.withUrHalt(base);

        Zustand neu;
        if (art == Art.GRIFF) {
            // Klebeband-Griff: +10% Haltbarkeit
            setMax(out, (int) Math.round(base * 1.10));
            z = z.withGriff(true).withBand(Math.max(1, z.band()));
            neu = z.withUrHalt((int) Math.round(z.urHalt() * 1.10));
        } else if (art == Art.NAEGEL) {
            // Nägel: Schadensbonus über Reparatur.onAttributes
            neu = z.withNaegel(true);
        } else {
            // restore is the share of the new max that gets repaired; cost is the share of urHalt
            // that the max loses.
            double restore = art == Art.BAND ? Werte.KLEBEBAND_GIBT : art == Art.SCHIENE ? Werte.SCHIENE_GIBT : Werte.BLECH_GIBT;
            double cost = art == Art.BAND ? Werte.KLEBEBAND_KOSTET : art == Art.SCHIENE ? Werte.SCHIENE_KOSTET : Werte.BLECH_KOSTET;
            // The new max is the current max minus urHalt·cost, but never less than
            // urHalt·HALT_UNTERGRENZE. For example, with max 250, urHalt 250 and cost 0.1, it
            // becomes 225.
            int neuMax = Math.max((int) Math.round(z.urHalt() * Werte.HALT_UNTERGRENZE),
                    (int) Math.round(base - z.urHalt() * cost));
            // Damage is read before setMax because setMax may clamp it.
            int dmg = out.getDamageValue();
            setMax(out, neuMax);
            // Removes neuMax·restore points of damage and clamps the result to 0..neuMax-1, so the
            // item never ends up broken. With neuMax 225, restore 0.3 and damage 200: 200 - 68 =
            // 132.
            out.setDamageValue(Math.max(0, Math.min(neuMax - 1, dmg - (int) Math.round(neuMax * restore))));
            // Only these three repair kinds count toward the REPARATUR_MAX cap.
            neu = z.withFlicken(z.flicken() + 1);
            if (art == Art.BAND) neu = neu.withBand(neu.band() + 1);
            if (art == Art.SCHIENE) neu = neu.withSchiene(true);
            if (art == Art.BLECH) neu = neu.withBlech(true);
        }
        Zustand.set(out, neu);
        if (!(out.getItem() instanceof WaffeItem) && !(out.getItem() instanceof SchildItem)) {
            // Other repairable items get the model b7_behelf:repariert/<item path>.
            out.set(DataComponents.ITEM_MODEL, B7Behelf.id("repariert/" + BuiltInRegistries.ITEM.getKey(out.getItem()).getPath()));
        }
        return out;
    }

    static void setMax(ItemStack s, int newMax) {
        // The max never falls below 1, and the damage is pulled below the new max.
        s.set(DataComponents.MAX_DAMAGE, Math.max(1, newMax));
        if (s.getDamageValue() >= newMax) s.setDamageValue(newMax - 1);
    }

    /**
     * Overriding the default remainders means no container item comes back either.
     */
    @Override public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Keine Zutat bleibt zurück.
        return NonNullList.withSize(input.size(), ItemStack.EMPTY);
    }

    @Override public RecipeSerializer<ReparaturRezept> getSerializer() { return SERIALIZER; }
}
