// Stand-in for Minecraft: net.minecraft.world.item.enchantment.ItemEnchantments (enchantments with their levels).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public record ItemEnchantments(Map<Object, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    /** {"ns:verzauberung": stufe, ...}, Stufen 1 bis 255. */
    @SuppressWarnings("unchecked")
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(Enchantment.CODEC, Codec.intRange(1, 255)).xmap(
            m -> new ItemEnchantments(Map.copyOf(m)),
            e -> { Map<Holder<Enchantment>, Integer> m = new LinkedHashMap<>(); e.levels.forEach((k, v) -> m.put((Holder<Enchantment>) k, v)); return m; });
    public boolean isEmpty() { return levels.isEmpty(); }
    public int size() { return levels.size(); }
}
