/*
 * Adds one extra stack to generated loot through a global loot modifier whose settings come from
 * data via CODEC. doApply runs three checks in order: the loot table id must start with one of the
 * prefixes, a random roll must fall below chance, and the item name must resolve in the item
 * registry. At the first failed check it returns the list unchanged. Damageable items and
 * SchildItem stacks also get a level through Stufe.setze.
 */
package de.calsator.behelf.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import de.calsator.behelf.item.SchildItem;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.neoforge.common.loot.IGlobalLootModifier;
import de.calsator.neofab.neoforge.common.loot.LootModifier;

/**
 * Fuegt Beutetabellen, deren Id mit einem der Praefixe in {@code tabellen} beginnt,
 * mit Wahrscheinlichkeit {@code chance} einen Stapel von {@code min}..{@code max}
 * des Gegenstands {@code item} hinzu. Beschaedigbare Gegenstaende und Schilde
 * erhalten eine Stufe von 1..{@code stufe_max}.
 */
public final class LootZugabe extends LootModifier {

    /**
     * codecStart supplies the conditions and priority, the first two constructor parameters; the
     * grouped fields must stay in the same order as the remaining constructor parameters.
     */
    public static final MapCodec<LootZugabe> CODEC = RecordCodecBuilder.mapCodec(i -> codecStart(i).and(i.group(
            Codec.STRING.listOf().fieldOf("tabellen").forGetter(l -> l.tabellen),
            // Als Text gespeichert, aufgeloest wird erst in doApply.
            Codec.STRING.fieldOf("item").forGetter(l -> l.item),
            Codec.INT.optionalFieldOf("min", 1).forGetter(l -> l.min),
            Codec.INT.optionalFieldOf("max", 1).forGetter(l -> l.max),
            Codec.DOUBLE.fieldOf("chance").forGetter(l -> l.chance),
            Codec.INT.optionalFieldOf("stufe_max", 0).forGetter(l -> l.stufeMax)
        )).apply(i, LootZugabe::new));

    final List<String> tabellen;
    final String item;
    final int min;
    final int max;
    final int stufeMax;
    final double chance;

    LootZugabe(Optional<Holder<LootItemCondition>> bedingungen, int prio, List<String> tabellen,
            String item, int min, int max, double chance, int stufeMax) {
        super(bedingungen, prio);
        this.tabellen = tabellen;
        this.item = item;
        this.min = min;
        this.max = max;
        this.chance = chance;
        this.stufeMax = stufeMax;
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext ctx) {
        Identifier id = Bruecke.lootTableId(ctx);
        // Without a table id there is nothing to match a prefix against, so the loot is left
        // alone.
        if (id == null) {
            return loot;
        }
        String n = id.toString();
        boolean passt = false;
        for (String prefix : tabellen) {
            if (n.startsWith(prefix)) {
                passt = true;
                break;
            }
        }
        // nextDouble lies in [0,1), so chance 0.25 passes only for rolls below 0.25; a chance of 1
        // or more always passes, and 0 or less never does.
        if (!passt || ctx.getRandom().nextDouble() >= chance) {
            return loot;
        }
        // Unbekannte Gegenstaende werden still uebergangen.
        var gegenstand = BuiltInRegistries.ITEM.getOptional(Identifier.parse(item)).orElse(null);
        if (gegenstand == null) {
            return loot;
        }
        // Example: min 2, max 4 gives nextInt(3), so 0..2 is added and the count is 2..4; if max
        // is not above min the count is min, and Math.max keeps it at least 1.
        var anzahl = Math.max(1, min + (max > min ? ctx.getRandom().nextInt(max - min + 1) : 0));
        var stapel = new ItemStack(gegenstand, anzahl);
        if (stapel.isDamageableItem() || stapel.getItem() instanceof SchildItem) {
            // Stufe 1, bei stufe_max > 1 zufaellig 1..stufe_max.
            int stufe = 1 + (stufeMax > 1 ? ctx.getRandom().nextInt(stufeMax) : 0);
            Stufe.setze(stapel, stufe);
        }
        loot.add(stapel);
        return loot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
