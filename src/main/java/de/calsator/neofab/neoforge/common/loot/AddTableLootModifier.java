/*
 * Appends the rolled loot of one more table to the loot being modified, using the same context. A
 * per-thread set of tables in progress blocks re-entry: if rolling table B reaches this modifier
 * for B again on that thread, the inner call returns the loot unchanged. The table leaves the set
 * in finally, so an exception cannot keep it blocked.
 */
package de.calsator.neofab.neoforge.common.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * {@code neoforge:add_table}: haengt die Beute einer weiteren Tabelle ({@code "table"}) an,
 * gewuerfelt im selben Kontext.
 */
public class AddTableLootModifier extends LootModifier {

    /**
     * Reads the shared conditions and priority fields first, then the table id from "table". It
     * passes them to the constructor in that same order.
     */
    public static final MapCodec<AddTableLootModifier> CODEC = RecordCodecBuilder.mapCodec(i -> codecStart(i).and(
            Identifier.CODEC.fieldOf("table").forGetter(m -> m.tabelle)).apply(i, AddTableLootModifier::new));

    /** Tabellen, die dieser Thread gerade anhaengt; schuetzt vor Tabellen, die sich selbst anhaengen. */
    private static final ThreadLocal<Set<Identifier>> LAUFEND = ThreadLocal.withInitial(HashSet::new);

    private final Identifier tabelle;

    public AddTableLootModifier(Optional<Holder<LootItemCondition>> bedingungen, int prioritaet, Identifier tabelle) {
        super(bedingungen, prioritaet);
        this.tabelle = tabelle;
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> beute, LootContext kontext) {
        // add returns false when this thread is already adding the table, so the nested call stops
        // here.
        if (!LAUFEND.get().add(tabelle)) {
            return beute;
        }
        try {
            // A missing table yields the empty table, so nothing is added. The raw roll skips the
            // drop hook, so the modifiers do not run again on the added items.
            LootTable zusatz = kontext.getLevel().getServer().reloadableRegistries()
                    .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, tabelle));
            // Rolled items go straight into the incoming list, which is then returned.
            zusatz.getRandomItemsRaw(kontext, beute::add);
        } finally {
            LAUFEND.get().remove(tabelle);
        }
        return beute;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
