/*
 * A loot condition that passes only when the table currently being processed, as reported by
 * Beute.aktuelleTabelle(), equals the configured id. It is read from data through CODEC, a map
 * codec with one required field, loot_table_id, and codec() returns that same codec so the
 * condition can be written out again.
 */
package de.calsator.neofab.neoforge.common.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import de.calsator.neofab.Beute;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * {@code neoforge:loot_table_id}: gilt, wenn die gerade ausgewertete Beute-Tabelle die Id
 * {@code "loot_table_id"} hat.
 */
public record LootTableIdCondition(Identifier targetLootTableId) implements LootItemCondition {

    /** Id fuer Tabellen ohne Schluessel. */
    public static final Identifier UNKNOWN_LOOT_TABLE = Identifier.fromNamespaceAndPath("neoforge", "unknown_loot_table");

    public static final MapCodec<LootTableIdCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.fieldOf("loot_table_id").forGetter(LootTableIdCondition::targetLootTableId))
            .apply(i, LootTableIdCondition::new));

    /**
     * The table id is the one Beute is applying modifiers for; outside of that (a condition
     * inside a table) it counts as the unknown table.
     */
    @Override
    public boolean test(LootContext kontext) {
        Identifier tabelle = Beute.aktuelleTabelle();
        // When no current table is set, the comparison uses UNKNOWN_LOOT_TABLE instead. A
        // condition configured with neoforge:unknown_loot_table therefore matches exactly when
        // Beute reports no table.
        return targetLootTableId.equals(tabelle != null ? tabelle : UNKNOWN_LOOT_TABLE);
    }

    @Override
    public MapCodec<? extends LootItemCondition> codec() {
        return CODEC;
    }
}
