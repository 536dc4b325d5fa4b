// Stand-in for Minecraft: net.minecraft.world.item.crafting.Ingredient (items a recipe slot accepts: one item, a list or a tag).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    /** Feste Items oder ein Tag (dann zur Pruefzeit aufgeloest). */
    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) { this.items = items; this.tag = tag; }

    public static Ingredient of(Item... items) { return new Ingredient(List.of(items), null); }

    /** "ns:item", ["ns:a", "ns:b"] oder "#ns:tag". */
    public static final Codec<Ingredient> CODEC = Codec.either(Codec.STRING, Codec.list(Codec.STRING)).xmap(
            e -> e.map(s -> text(List.of(s)), Ingredient::text),
            i -> i.tag != null ? com.mojang.datafixers.util.Either.left("#" + i.tag.location())
                    : i.items.size() == 1 ? com.mojang.datafixers.util.Either.left(BuiltInRegistries.ITEM.getKey(i.items.get(0)).toString())
                    : com.mojang.datafixers.util.Either.right(i.items.stream().map(x -> BuiltInRegistries.ITEM.getKey(x).toString()).toList()));

    /**
     * An empty list gives an ingredient that matches nothing; Minecraft's codec rejects empty
     * ingredients.
     */
    private static Ingredient text(List<String> l) {
        if (l.size() == 1 && l.get(0).startsWith("#"))
            return new Ingredient(List.of(), TagKey.create(Registries.ITEM, Identifier.parse(l.get(0).substring(1))));
        return new Ingredient(l.stream().map(s -> BuiltInRegistries.ITEM.getValue(Identifier.parse(s))).toList(), null);
    }

    /** Die passenden Items als Registernummern. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buf, i) -> {
                // A tag goes out expanded to its current items and comes back as a fixed list;
                // Minecraft sends a tag by name.
                List<Item> l = i.werte();
                ByteBufCodecs.VAR_INT.encode(buf, l.size());
                for (Item x : l) ByteBufCodecs.VAR_INT.encode(buf, BuiltInRegistries.ITEM.getId(x));
            },
            buf -> {
                int n = ByteBufCodecs.VAR_INT.decode(buf);
                Item[] a = new Item[n];
                for (int k = 0; k < n; k++) a[k] = BuiltInRegistries.ITEM.byId(ByteBufCodecs.VAR_INT.decode(buf));
                return of(a);
            });

    private List<Item> werte() {
        if (tag == null) return items;
        return BuiltInRegistries.ITEM.get(tag).map(s -> s.stream().map(Holder::value).toList()).orElse(List.of());
    }

    @Override public boolean test(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return tag != null ? stack.is(tag) : items.contains(stack.getItem());
    }
}
