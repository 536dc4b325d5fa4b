// Stand-in for Minecraft: net.minecraft.world.level.storage.loot.LootTable (a loot table read from data/<ns>/loot_table/, rolled by pools).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    /** Eintrag eines Pools: Gegenstand (null bei "minecraft:empty") mit Gewicht, Bedingungen und Funktionen. */
    private record Eintrag(Item item, int gewicht, List<Predicate<LootContext>> bedingungen, List<BiFunction<ItemStack, LootContext, ItemStack>> funktionen) {}

    private record Pool(Zahl rolls, List<Eintrag> eintraege, List<Predicate<LootContext>> bedingungen, List<BiFunction<ItemStack, LootContext, ItemStack>> funktionen) {}

    /** Zahl einer Tabelle: fest oder gleichverteilt zwischen min und max (beide eingeschlossen). */
    private record Zahl(float min, float max) {
        int wuerfeln(RandomSource r) {
            // Both bounds are floored here; Minecraft rounds a constant number, so a count of 1.5
            // gives 1 here and 2 in the game.
            int a = (int) Math.floor(min), b = (int) Math.floor(max);
            return b > a ? a + r.nextInt(b - a + 1) : a;
        }
    }

    private final List<Pool> pools;
    /** Der Registereintrag, unter dem die Tabelle geladen wurde (Fabrics MODIFY_DROPS bekommt ihn). */
    private Holder<LootTable> halter = Holder.direct(this);

    private LootTable(List<Pool> pools) { this.pools = pools; }

    public void halterSetzen(Holder<LootTable> halter) { this.halter = halter; }

    /** Liest eine Tabelle im Format des Spiels ("pools" mit "rolls", "entries", "conditions", "functions"). */
    public static LootTable lesen(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            List<Eintrag> eintraege = new ArrayList<>();
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                JsonObject eintrag = e.getAsJsonObject();
                String typ = eintrag.get("type").getAsString();
                Item item = null;
                if (typ.equals("minecraft:item")) {
                    Identifier id = Identifier.parse(eintrag.get("name").getAsString());
                    item = BuiltInRegistries.ITEM.getOptional(id).orElseThrow(() -> new IllegalArgumentException("Unbekanntes Item: " + id));
                } else if (!typ.equals("minecraft:empty")) {
                    throw new IllegalArgumentException("Unbekannter Eintrag: " + typ);
                }
                eintraege.add(new Eintrag(item, eintrag.has("weight") ? eintrag.get("weight").getAsInt() : 1,
                        bedingungen(eintrag), funktionen(eintrag)));
            }
            pools.add(new Pool(zahl(pool.get("rolls")), eintraege, bedingungen(pool), funktionen(pool)));
        }
        return new LootTable(pools);
    }

    private static Zahl zahl(JsonElement e) {
        if (e.isJsonPrimitive()) return new Zahl(e.getAsFloat(), e.getAsFloat());
        JsonObject o = e.getAsJsonObject();
        if (o.has("value")) return new Zahl(o.get("value").getAsFloat(), o.get("value").getAsFloat());
        return new Zahl(o.get("min").getAsFloat(), o.get("max").getAsFloat());
    }

    /** Bedingungen ueber ihren registrierten Codec (Feld "condition"). */
    private static List<Predicate<LootContext>> bedingungen(JsonObject o) {
        List<Predicate<LootContext>> aus = new ArrayList<>();
        if (o.has("conditions")) for (JsonElement c : o.getAsJsonArray("conditions"))
            aus.add(LootItemCondition.DIRECT_CODEC.parse(JsonOps.INSTANCE, c).getOrThrow());
        return aus;
    }

    /** Funktionen: minecraft:set_count (count, add) und minecraft:copy_state (block, properties). */
    private static List<BiFunction<ItemStack, LootContext, ItemStack>> funktionen(JsonObject o) {
        List<BiFunction<ItemStack, LootContext, ItemStack>> aus = new ArrayList<>();
        if (o.has("functions")) for (JsonElement f : o.getAsJsonArray("functions")) {
            JsonObject fn = f.getAsJsonObject();
            List<Predicate<LootContext>> bedingungen = bedingungen(fn);
            BiFunction<ItemStack, LootContext, ItemStack> wirkung = switch (fn.get("function").getAsString()) {
                case "minecraft:set_count" -> {
                    Zahl n = zahl(fn.get("count"));
                    boolean dazu = fn.has("add") && fn.get("add").getAsBoolean();
                    yield (s, k) -> { s.setCount((dazu ? s.getCount() : 0) + n.wuerfeln(k.getRandom())); return s; };
                }
                case "minecraft:copy_state" -> {
                    Identifier block = Identifier.parse(fn.get("block").getAsString());
                    List<String> namen = new ArrayList<>();
                    fn.getAsJsonArray("properties").forEach(n -> namen.add(n.getAsString()));
                    yield (s, k) -> {
                        BlockState zustand = k.getOptionalParameter(LootContextParams.BLOCK_STATE);
                        if (zustand == null || !BuiltInRegistries.BLOCK.getKey(zustand.getBlock()).equals(block)) return s;
                        BlockItemStateProperties werte = s.getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY);
                        for (Property<?> p : zustand.getProperties()) if (namen.contains(p.getName())) werte = mit(werte, p, zustand);
                        s.set(DataComponents.BLOCK_STATE, werte);
                        return s;
                    };
                }
                default -> throw new IllegalArgumentException("Unbekannte Funktion: " + fn.get("function"));
            };
            aus.add((s, k) -> alle(bedingungen, k) ? wirkung.apply(s, k) : s);
        }
        return aus;
    }

    private static <T extends Comparable<T>> BlockItemStateProperties mit(BlockItemStateProperties werte, Property<T> p, BlockState zustand) {
        return werte.with(p, zustand.getValue(p));
    }

    private static boolean alle(List<Predicate<LootContext>> bedingungen, LootContext k) {
        for (Predicate<LootContext> b : bedingungen) if (!b.test(k)) return false;
        return true;
    }

    private static ItemStack anwenden(ItemStack s, List<BiFunction<ItemStack, LootContext, ItemStack>> funktionen, LootContext k) {
        for (var f : funktionen) s = f.apply(s, k);
        return s;
    }

    /** Wuerfelt die Beute, ohne Modifikatoren: je Pool rolls Ziehungen nach Gewicht unter den Eintraegen, deren Bedingungen gelten. */
    public void getRandomItemsRaw(LootContext context, Consumer<ItemStack> output) {
        for (Pool pool : pools) {
            if (!alle(pool.bedingungen(), context)) continue;
            // bonus_rolls and luck are not read here; in Minecraft each pool adds
            // floor(bonus_rolls × luck) rolls, and an entry's weight shifts by its quality times
            // luck.
            for (int i = pool.rolls().wuerfeln(context.getRandom()); i > 0; i--) {
                List<Eintrag> moeglich = new ArrayList<>();
                int summe = 0;
                for (Eintrag e : pool.eintraege()) if (e.gewicht() > 0 && alle(e.bedingungen(), context)) { moeglich.add(e); summe += e.gewicht(); }
                if (summe == 0) continue;
                int wurf = context.getRandom().nextInt(summe);
                Eintrag gezogen = null;
                for (Eintrag e : moeglich) if ((wurf -= e.gewicht()) < 0) { gezogen = e; break; }
                if (gezogen.item() == null) continue;
                ItemStack s = anwenden(anwenden(new ItemStack(gezogen.item()), gezogen.funktionen(), context), pool.funktionen(), context);
                if (!s.isEmpty()) output.accept(s);
            }
        }
    }

    /** Wuerfelt die Beute zu den Parametern; Fabrics MODIFY_DROPS sieht und aendert das Ergebnis. */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        LootContext kontext = new LootContext(params, params.getLevel().getRandom());
        ObjectArrayList<ItemStack> beute = new ObjectArrayList<>();
        getRandomItemsRaw(kontext, beute::add);
        LootTableEvents.MODIFY_DROPS.invoker().modifyLootTableDrops(halter, kontext, beute);
        return beute;
    }

    /** Wuerfelt die Beute zu den Parametern. */
    public void getRandomItems(LootParams params, Consumer<ItemStack> output) {
        // Stacks go out as rolled here; Minecraft splits stacks larger than the item's max stack
        // size before passing them on.
        getRandomItems(params).forEach(output);
    }
}
