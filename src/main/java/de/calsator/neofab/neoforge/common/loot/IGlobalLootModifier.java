/*
 * Defines a loot modifier as a function from loot and context to new loot, plus the codec it is
 * registered under and a sort priority. DIRECT_CODEC dispatches on the type id. Each
 * implementation therefore supplies its own MapCodec through codec(), and the serializer registry
 * maps ids to those codecs.
 */
package de.calsator.neofab.neoforge.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Function;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Ein globaler Beute-Modifikator: veraendert die Beute jeder ausgewerteten Tabelle
 * (geladen aus {@code loot_modifiers/*.json}, angewandt von {@code Beute}).
 */
public interface IGlobalLootModifier {

    /**
     * Reads a modifier by its "type" field: the id names a codec in
     * {@link NeoForgeRegistries#GLOBAL_LOOT_MODIFIER_SERIALIZERS}, which reads the rest of the object.
     */
    Codec<IGlobalLootModifier> DIRECT_CODEC = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.byNameCodec()
            .dispatch("type", IGlobalLootModifier::codec, Function.identity());

    /** Liefert die neue Beute; darf die uebergebene Liste veraendern und zurueckgeben. */
    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> beute, LootContext kontext);

    /** Der Codec, unter dessen Id dieser Modifikator registriert ist. */
    MapCodec<? extends IGlobalLootModifier> codec();

    /**
     * Higher runs first; Beute sorts by this and keeps id order for equal values.
     */
    default int priority() {
        // Modifiers that keep this default all share 0, so among themselves they run in id order.
        return 0;
    }
}
