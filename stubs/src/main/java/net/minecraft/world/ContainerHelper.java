// Stand-in for Minecraft: net.minecraft.world.ContainerHelper (splitting stacks out of lists and saving slot lists).
package net.minecraft.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private ContainerHelper() {}

    /** Ein belegter Platz: Nummer und Stapel. */
    private record Platz(int slot, ItemStack item) {}

    private static final Codec<Platz> PLATZ = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("Slot").forGetter(Platz::slot),
            ItemStack.CODEC.fieldOf("Item").forGetter(Platz::item)
    ).apply(i, Platz::new));

    /** Speichert die belegten Plaetze unter "Items". */
    public static ValueOutput saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        List<Platz> l = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) l.add(new Platz(i, items.get(i)));
        // With no occupied slot, nothing is written; Minecraft's two-argument form always writes
        // the Items list, even when it is empty.
        if (!l.isEmpty()) output.store("Items", Codec.list(PLATZ), l);
        return output;
    }

    /** Wie oben; mit alwaysPutTag steht "Items" auch bei leerem Inhalt da. */
    public static ValueOutput saveAllItems(ValueOutput output, NonNullList<ItemStack> items, boolean alwaysPutTag) {
        List<Platz> l = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) l.add(new Platz(i, items.get(i)));
        if (!l.isEmpty() || alwaysPutTag) output.store("Items", Codec.list(PLATZ), l);
        return output;
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        input.read("Items", Codec.list(PLATZ)).ifPresent(l -> {
            for (Platz p : l) if (p.slot() >= 0 && p.slot() < items.size()) items.set(p.slot(), p.item());
        });
    }

    /** Nimmt bis zu n Stueck aus dem Platz. */
    public static ItemStack removeItem(List<ItemStack> items, int slot, int n) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && n > 0 ? items.get(slot).split(n) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.EMPTY;
        ItemStack s = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return s;
    }
}
