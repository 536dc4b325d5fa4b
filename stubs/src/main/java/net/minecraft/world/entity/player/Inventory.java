// Stand-in for Minecraft: net.minecraft.world.entity.player.Inventory (36 slots, armour 36-39 from the feet up, offhand 40; one selected hotbar slot).
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory implements net.minecraft.world.Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private final ItemStack[] slots = new ItemStack[41];
    private int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(slots, ItemStack.EMPTY);
    }

    public int getContainerSize() { return slots.length; }

    /** Platz eines Ruestungsteils: Fuesse 36, Beine 37, Brust 38, Kopf 39. */
    public static int platz(net.minecraft.world.entity.EquipmentSlot slot) { return INVENTORY_SIZE + slot.ordinal() - net.minecraft.world.entity.EquipmentSlot.FEET.ordinal(); }
    /** Jeder Stapel tickt im Inventar (auf dem Server: Item.inventoryTick), mit seinem Ausruestungsplatz, wo er getragen wird. */
    public void tick() {
        if (!(player.level() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        ItemStack[] jetzt = slots.clone();
        for (int i = 0; i < jetzt.length; i++) {
            var platz = i == selected ? net.minecraft.world.entity.EquipmentSlot.MAINHAND : i == SLOT_OFFHAND ? net.minecraft.world.entity.EquipmentSlot.OFFHAND
                    : i >= INVENTORY_SIZE ? net.minecraft.world.entity.EquipmentSlot.values()[net.minecraft.world.entity.EquipmentSlot.FEET.ordinal() + i - INVENTORY_SIZE] : null;
            if (!jetzt[i].isEmpty()) jetzt[i].getItem().inventoryTick(jetzt[i], sl, player, platz);
        }
    }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.EMPTY; }
    public void setItem(int slot, ItemStack stack) { slots[slot] = stack; }
    public ItemStack removeItem(int slot, int count) { ItemStack s = getItem(slot); return s.isEmpty() ? ItemStack.EMPTY : s.split(count); }
    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { selected = slot; }
    public ItemStack getSelectedItem() { return slots[selected]; }
    public ItemStack setSelectedItem(ItemStack stack) { ItemStack alt = slots[selected]; slots[selected] = stack; return alt; }
    public boolean isEmpty() { for (ItemStack s : slots) if (!s.isEmpty()) return false; return true; }
    /** Liegt ein gleicher Stapel (Item und Komponenten) im Inventar? */
    public boolean contains(ItemStack stack) { for (ItemStack s : slots) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true; return false; }

    /** Legt den Stapel ab (erst auf gleiche Stapel, dann in freie Plaetze); der Rest bleibt im Stapel. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Unlike the game, which first tops up the selected and offhand stacks, this pass scans
        // slots 0 to 35 in order and never the offhand.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack s = slots[i];
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (slots[i].isEmpty()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                slots[i] = stack.copyWithCount(n);
                stack.shrink(n);
            }
        }
        // The game also empties the stack for a creative player even when the rest did not fit;
        // this stub leaves the rest in the stack.
        return stack.isEmpty();
    }

    public void clearContent() { java.util.Arrays.fill(slots, ItemStack.EMPTY); }
}
