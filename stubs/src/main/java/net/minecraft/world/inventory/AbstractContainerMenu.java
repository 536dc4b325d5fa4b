// Stand-in for Minecraft: net.minecraft.world.inventory.AbstractContainerMenu (a container menu; no screen here).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public final net.minecraft.core.NonNullList<Slot> slots = net.minecraft.core.NonNullList.create();
    private final java.util.List<ContainerData> daten = new java.util.ArrayList<>();

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** Die 27 Inventarplaetze in drei Reihen, darunter die neun der Schnellleiste. */
    protected void addStandardInventorySlots(net.minecraft.world.Container inventory, int left, int top) {
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, left + c * 18, top + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, left + c * 18, top + 58));
    }

    protected void addDataSlots(ContainerData data) { daten.add(data); }

    protected static void checkContainerSize(net.minecraft.world.Container container, int min) {
        if (container.getContainerSize() < min) throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + min);
    }

    protected static void checkContainerDataCount(ContainerData data, int min) {
        if (data.getCount() < min) throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + min);
    }

    /** Ein Behaelter des Menues hat sich geaendert. */
    public void slotsChanged(net.minecraft.world.Container container) { broadcastChanges(); }

    /** Gibt den Inhalt des Behaelters dem Spieler zurueck (was nicht passt, faellt). */
    protected void clearContainer(Player player, net.minecraft.world.Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack s = container.removeItemNoUpdate(i);
            if (s.isEmpty()) continue;
            if (!player.getInventory().add(s)) player.drop(s, false);
        }
    }

    /**
     * Verschiebt den Stapel in die Plaetze [start, end): erst auf gleiche Stapel, dann in leere.
     * Rueckwaerts beginnt am Ende. true, wenn etwas bewegt wurde.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean bewegt = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack ziel = slot.getItem();
                if (ziel.isEmpty() || !ItemStack.isSameItemSameComponents(stack, ziel)) continue;
                int max = slot.getMaxStackSize(ziel);
                int platz = max - ziel.getCount();
                if (platz <= 0) continue;
                int n = Math.min(platz, stack.getCount());
                ziel.grow(n);
                stack.shrink(n);
                slot.setChanged();
                bewegt = true;
            }
        }
        // Minecraft stops after filling the first empty slot; this loop keeps splitting the stack
        // across further empty slots.
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (slot.hasItem() || !slot.mayPlace(stack)) continue;
            int n = Math.min(slot.getMaxStackSize(stack), stack.getCount());
            slot.setByPlayer(stack.split(n));
            bewegt = true;
        }
        return bewegt;
    }

    public abstract boolean stillValid(Player player);
    public abstract ItemStack quickMoveStack(Player player, int index);

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    /** Sendet geaenderte Plaetze an die Beobachter (hier keine). */
    public void broadcastChanges() {}

    /** Beim Schliessen kommt der getragene Stapel ins Inventar zurueck (was nicht passt, faellt). */
    public void removed(Player player) {
        if (carried.isEmpty()) return;
        if (!player.getInventory().add(carried)) player.drop(carried, false);
        carried = ItemStack.EMPTY;
    }

    /**
     * Ein Klick auf einen Platz, wie der Server das Klick-Paket ausfuehrt. QUICK_MOVE (mit Umschalt) verschiebt per
     * quickMoveStack, bis nichts mehr geht. PICKUP: erst das Verhalten der Items, dann auf gleiche Stapel legen (nimmt der
     * Platz nichts an, von ihm auf den getragenen nehmen), sonst nehmen, legen oder tauschen (Taste 0 ganz).
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // A slot id outside the list, such as Minecraft's -999 for a click outside the window that
        // drops the carried stack, throws here.
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            // Unlike Minecraft, slot.mayPickup is not checked before a shift-click moves the
            // stack.
            ItemStack bewegt = quickMoveStack(player, slotId);
            while (!bewegt.isEmpty() && ItemStack.isSameItem(slot.getItem(), bewegt)) bewegt = quickMoveStack(player, slotId);
            return;
        }
        ItemStack imPlatz = slot.getItem();
        ItemStack getragen = carried;
        // The button only chooses the action passed to item behaviour; Minecraft's right click
        // takes half a stack or places one item, while here both buttons move whole stacks.
        if (tryItemClickBehaviourOverride(player, button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY, slot, imPlatz, getragen)) return;
        if (!getragen.isEmpty() && ItemStack.isSameItemSameComponents(imPlatz, getragen)) {
            if (!slot.mayPlace(getragen)) {
                // Nimmt der Platz nichts an (etwa ein Ergebnis), kommt sein Stapel auf den getragenen, wenn er ganz passt.
                if (imPlatz.getCount() + getragen.getCount() > getragen.getMaxStackSize()) return;
                ItemStack genommen = slot.remove(imPlatz.getCount());
                getragen.grow(genommen.getCount());
                slot.onTake(player, genommen);
                return;
            }
            int n = Math.min(getragen.getCount(), slot.getMaxStackSize(imPlatz) - imPlatz.getCount());
            imPlatz.grow(Math.max(n, 0));
            getragen.shrink(Math.max(n, 0));
            slot.setChanged();
        } else if (getragen.isEmpty() || slot.mayPlace(getragen) && (imPlatz.isEmpty() || getragen.getCount() <= slot.getMaxStackSize(getragen))) {
            ItemStack genommen = imPlatz.isEmpty() ? ItemStack.EMPTY : slot.remove(imPlatz.getCount());
            if (!genommen.isEmpty()) slot.onTake(player, genommen);
            if (!getragen.isEmpty()) slot.setByPlayer(getragen.split(slot.getMaxStackSize(getragen)));
            carried = genommen.isEmpty() ? getragen : genommen;
        }
    }

    /** Zugriff auf den Stapel am Mauszeiger. */
    protected SlotAccess createCarriedSlotAccess() {
        return new SlotAccess() {
            @Override public ItemStack get() { return carried; }
            @Override public boolean set(ItemStack stack) { carried = stack; return true; }
        };
    }

    /** Ein Klick mit einem Stapel auf einen anderen: erst das Item im Platz, dann das getragene Item fragen. */
    protected boolean tryItemClickBehaviourOverride(Player player, ClickAction action, Slot slot, ItemStack slotItem, ItemStack carriedItem) {
        if (carriedItem.overrideStackedOnOther(slot, action, player)) return true;
        return slotItem.overrideOtherStackedOnMe(carriedItem, slot, action, player, createCarriedSlotAccess());
    }
}
