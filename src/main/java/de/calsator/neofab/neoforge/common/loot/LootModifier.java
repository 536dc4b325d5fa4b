/*
 * Base for loot modifiers with conditions and a priority. The conditions field is read as a single
 * condition or as a list; a list is wrapped in the private Alle record. The constructor unpacks
 * Alle again into a flat array, which apply tests entry by entry before calling doApply.
 * codecStart gives subclasses the two shared fields to extend. The Optional as read is also kept,
 * so encoding writes back the same form.
 */
package de.calsator.neofab.neoforge.common.loot;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Basis fuer Beute-Modifikatoren mit Bedingungen ({@code "conditions"}) und Prioritaet
 * ({@code "priority"}): {@link #apply} prueft alle Bedingungen und ruft erst dann {@link #doApply}.
 */
public abstract class LootModifier implements IGlobalLootModifier {

    /**
     * "conditions" holds one condition or, as NeoForge data writes it, a list of them; a list is
     * read as one condition that holds when every entry holds, and written back as the list.
     */
    private static final Codec<Holder<LootItemCondition>> BEDINGUNG = Codec.either(LootItemCondition.CODEC,
            LootItemCondition.CODEC.listOf()).xmap(
                    e -> e.map(h -> h, l -> Holder.direct(new Alle(l))),
                    h -> h.value() instanceof Alle alle ? Either.right(alle.teile()) : Either.left(h));

    /** Die Bedingung, wie gelesen (fuer den Codec). */
    protected final Optional<Holder<LootItemCondition>> bedingungen;
    /** Alle Bedingungen, die gelten muessen. */
    protected final LootItemCondition[] conditions;
    /**
     * Returned by priority(); it is 0 when the file gives none.
     */
    protected final int prioritaet;

    /**
     * For example, conditions [a, b] are read as Alle([a, b]) and become the array {a, b}. A
     * single condition c becomes {c}. A missing field gives an empty array, so apply always
     * reaches doApply.
     */
    protected LootModifier(Optional<Holder<LootItemCondition>> bedingungen, int prioritaet) {
        this.bedingungen = bedingungen;
        // A list from the file is unpacked, so each of its entries is checked on its own.
        this.conditions = bedingungen.map(h -> h.value() instanceof Alle alle
                ? alle.teile().stream().map(Holder::value).toArray(LootItemCondition[]::new)
                : new LootItemCondition[] { h.value() }).orElse(new LootItemCondition[0]);
        this.prioritaet = prioritaet;
    }

    /** Die gemeinsamen Felder "conditions" (optional) und "priority" (Vorgabe 0). */
    protected static <T extends LootModifier> Products.P2<RecordCodecBuilder.Mu<T>, Optional<Holder<LootItemCondition>>, Integer> codecStart(
            RecordCodecBuilder.Instance<T> i) {
        // Subclasses chain .and(...) onto this group. Their constructor must take the Optional and
        // the int first, in this order.
        return i.group(BEDINGUNG.optionalFieldOf("conditions").forGetter(m -> m.bedingungen),
                Codec.INT.optionalFieldOf("priority", 0).forGetter(m -> m.prioritaet));
    }

    @Override
    public ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> beute, LootContext kontext) {
        // One failing condition leaves the loot as it came.
        for (LootItemCondition bedingung : conditions) {
            // Stops at the first failing condition; later ones are not tested.
            if (!bedingung.test(kontext)) {
                return beute;
            }
        }
        // Reached only when every condition held, or when there were none.
        return doApply(beute, kontext);
    }

    /** Die eigentliche Aenderung, nur wenn alle Bedingungen gelten. */
    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> beute, LootContext kontext);

    @Override
    public int priority() {
        return prioritaet;
    }

    /** Eine Liste von Bedingungen als eine; leer gilt immer. */
    private record Alle(List<Holder<LootItemCondition>> teile) implements LootItemCondition {
        /**
         * Short-circuits like apply: the first false part makes the whole condition false.
         */
        @Override
        public boolean test(LootContext kontext) {
            // For an empty list the loop never runs and the result is true.
            for (Holder<LootItemCondition> teil : teile) {
                if (!teil.value().test(kontext)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Has no registered condition type; BEDINGUNG writes it back as its list instead.
         */
        @Override
        public MapCodec<? extends LootItemCondition> codec() {
            // An Alle that reaches LootItemCondition.CODEC directly, rather than through
            // BEDINGUNG, ends in this exception.
            throw new UnsupportedOperationException("Bedingungsliste ist nicht schreibbar");
        }
    }
}
