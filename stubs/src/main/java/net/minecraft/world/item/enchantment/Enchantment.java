// Stand-in for Minecraft: net.minecraft.world.item.enchantment.Enchantment (a data-driven enchantment; plain here).
package net.minecraft.world.item.enchantment;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public class Enchantment {
    /** Eine Verzauberung des Registers, geschrieben als ihre Kennung; gelesen ueber den Register-Zugang der RegistryOps. */
    public static final Codec<Holder<Enchantment>> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Holder<Enchantment> holder, DynamicOps<T> ops, T prefix) {
            // Encodes without registry access; Minecraft's fixed-registry codec needs RegistryOps
            // for writing too and checks the holder's registry set.
            return holder.unwrapKey().<DataResult<T>>map(k -> DataResult.success(ops.createString(k.identifier().toString())))
                    .orElseGet(() -> DataResult.error(() -> "Verzauberung ohne Kennung: " + holder));
        }

        @Override
        public <T> DataResult<Pair<Holder<Enchantment>, T>> decode(DynamicOps<T> ops, T input) {
            if (!(ops instanceof RegistryOps<T> r)) return DataResult.error(() -> "Verzauberungen brauchen den Register-Zugang");
            return ops.getStringValue(input).flatMap(text -> {
                Identifier id = Identifier.tryParse(text);
                var h = id == null ? null : r.lookupProvider().lookupOrThrow(Registries.ENCHANTMENT).get(ResourceKey.create(Registries.ENCHANTMENT, id)).orElse(null);
                return h == null ? DataResult.error(() -> "Unbekannte Verzauberung: " + text) : DataResult.success(Pair.of(h, input));
            });
        }
    };
}
