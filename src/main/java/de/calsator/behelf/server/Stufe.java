/*
 * Reads and writes a material tier from 1 to 6 on item stacks, using integer data components
 * registered by other mods. It also derives a repeatable tier for items found in the world.
 * stufe() returns the first in-range value among three components. setze() clamps and stores a
 * tier, rescaling durability and damage reduction for SchildItem stacks and otherwise leaving the
 * tier to b7_core when possible. welt() draws a weighted tier from seed, position and key, then
 * shifts it by words in the block's path.
 */
package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.Werte;
import de.calsator.behelf.item.SchildItem;
import de.morau.dtccore.tier.TieredToolSystem;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Materialstufen 1..6 auf Item-Stacks, gelesen aus den Stufen-Komponenten mehrerer Mods. */
public final class Stufe {

    /**
     * Lookup order for stufe(). Ids missing from the registry resolve to null and are skipped.
     */
    private static final Identifier EQ = Identifier.parse("b7_survival:equipment_quality");
    private static final Identifier TT = Identifier.parse("b7_core:tool_tier");
    private static final Identifier AQ = Identifier.parse("b7_arsenal:quality");

    private Stufe() {}

    /**
     * Unchecked cast: assumes the registered component holds Integer values.
     */
    @SuppressWarnings("unchecked")
    static @Nullable DataComponentType<Integer> type(Identifier id) {
        return (DataComponentType<Integer>) BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
    }

    /** 1..6 oder 0 für ungeflaggte (Vanilla-)Stacks. */
    public static int stufe(ItemStack stack) {
        // The first in-range value wins. An EQ value of 9 is ignored and a TT value of 3 is
        // returned.
        for (Identifier id : new Identifier[]{EQ, TT, AQ}) {
            DataComponentType<Integer> type = type(id);
            if (type != null) {
                Integer t = stack.get(type);
                if (t != null && t >= 1 && t <= 6) return t;
            }
        }
        return 0;
    }

    /** Stufe aufstempeln. Schilder: Haltbarkeit und Schutz skalieren mit. */
    public static void setze(ItemStack stack, int stufe) {
        // Clamps the input: 0 becomes 1 and 9 becomes 6.
        int s = Math.max(1, Math.min(6, stufe));
        if (stack.getItem() instanceof SchildItem schild) {
            DataComponentType<Integer> t = type(TT);
            if (t != null) stack.set(t, s);
            int alt = stack.getMaxDamage();
            int schaden = stack.getDamageValue();
            // The new maximum durability is the base hits times the tier factor, at least 1.
            int neu = Math.max(1, (int) Math.round(schild.werte().treffer() * Werte.HALT_STUFE[s - 1]));
            // When the old maximum is 100 and the new one 150, 50 damage becomes 75. Capping at
            // neu - 1 means the damage never equals the new maximum.
            stack.set(DataComponents.MAX_DAMAGE, neu);
            // bisherigen Schaden anteilig auf die neue Haltbarkeit übertragen
            if (alt > 0 && schaden > 0)
                stack.setDamageValue(Math.min(neu - 1, (int) Math.round((double) schaden * neu / alt)));
            // Protection grows by SCHUTZ_JE_STUFE for each tier above 1 and is capped at 0.98.
            float prozent = Math.min(0.98f, schild.werte().schutz() + Werte.SCHUTZ_JE_STUFE * (s - 1));
            BlocksAttacks ba = stack.get(DataComponents.BLOCKS_ATTACKS);
            // Only stacks that already carry BLOCKS_ATTACKS are updated. The other fields are
            // copied, and the reduction list becomes one entry with angle 90, no type filter, base
            // 0 and prozent as factor.
            if (ba != null)
                stack.set(DataComponents.BLOCKS_ATTACKS, new BlocksAttacks(ba.blockDelaySeconds(), ba.disableCooldownScale(),
                        List.of(new BlocksAttacks.DamageReduction(90f, Optional.empty(), 0f, prozent)),
                        ba.itemDamage(), ba.bypassedBy(), ba.blockSound(), ba.disableSound()));
            // Shields return here, so the b7_core path below never handles them.
            return;
        }
        // b7_core's setter decides when it reports success. On a false result or an error, the
        // tool_tier component is set directly.
        if (B7Behelf.CORE) {
            try {
                if (CoreTier.set(stack, s)) return; // b7_core setzt die Stufe selbst
            } catch (RuntimeException | LinkageError ignored) {
                // Fehler im optionalen b7_core: auf die eigene Komponente zurückfallen.
            }
        }
        // Also reached without b7_core. If the component type is not registered, nothing is
        // stored.
        DataComponentType<Integer> t = type(TT);
        if (t != null) stack.set(t, s);
    }

    /**
     * Die Stufe eines Fundes in der Welt: deterministisch aus Weltseed, Position und Schlüssel
     * nach den Gewichten in {@code Werte.WELT_STUFE}, verschoben durch den Blocknamen.
     */
    public static int welt(ServerLevel level, BlockPos pos, BlockState state, String s) {
        // Seed, scrambled position and key hash combine, so the same spot and key always give the
        // same tier in one world.
        long seed = level.getSeed() ^ (pos.asLong() * -7046029254386353131L) ^ (s.hashCode() * 31L);
        // u is uniform in [0, 1).
        double u = RandomSource.create(seed).nextDouble();
        int stufe = 6;
        double acc = 0.0;
        // Walks cumulative weights. If the first two weights were 0.4 and 0.3, u = 0.55 would pass
        // 0.4 and stop at 0.7, giving tier 2. If u is never below the running sum, tier 6 stays.
        for (int i = 0; i < Werte.WELT_STUFE.length; i++) {
            acc += Werte.WELT_STUFE[i];
            if (u < acc) { stufe = i + 1; break; }
        }
        // Zustand und Herkunft des Blocks verschieben die Stufe.
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // Each word group shifts the tier by at most one, however many words match. The result is
        // clamped back to 1..6.
        if (path.contains("broken") || path.contains("discard") || path.contains("old") || path.contains("rust")
                || path.contains("burnt") || path.contains("fallen"))
            stufe--;
        if (path.contains("military") || path.contains("police") || path.contains("bunker") || path.contains("weapon"))
            stufe++;
        return Math.max(1, Math.min(6, stufe));
    }

    /** b7_core-Brücke, nur bei geladenem b7_core aufgerufen. */
    static final class CoreTier {
        /**
         * Success means setTier returned a non-null value.
         */
        static boolean set(ItemStack stack, int tier) {
            return TieredToolSystem.setTier(stack, tier) != null;
        }
    }
}
