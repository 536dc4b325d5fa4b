// Stand-in for Minecraft: net.minecraft.world.inventory.InventoryMenu (the player's own inventory screen menu, with its 2x2 crafting grid).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

public class InventoryMenu extends AbstractContainerMenu {
    private final Player owner;
    /** Das Raster (Plaetze 1-4) meldet jede Aenderung dem Menue, das dann das Ergebnis (Platz 0) neu bestimmt. */
    private final SimpleContainer raster = new SimpleContainer(4) {
        @Override public void setChanged() { slotsChanged(this); }
    };
    private final ResultContainer ergebnis = new ResultContainer();

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        // Platz 0: das Ergebnis; nehmen verbraucht je Rasterplatz einen Gegenstand.
        addSlot(new Slot(ergebnis, 0, 154, 28) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public void onTake(Player player, ItemStack stack) {
                // Minecraft also returns remaining items, such as empty buckets, to the grid.
                for (int i = 0; i < raster.getContainerSize(); i++) if (!raster.getItem(i).isEmpty()) raster.removeItem(i, 1);
            }
        });
        for (int i = 0; i < 4; i++) addSlot(new Slot(raster, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        // Plaetze 5-8 die Ruestung (Kopf zuerst), 9-44 Inventar und Schnellleiste, 45 die Nebenhand.
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    /** Das Ergebnis des ersten Herstellungsrezepts, das zum Raster passt (nur auf dem Server). */
    @Override
    public void slotsChanged(net.minecraft.world.Container container) {
        if (container == raster && owner.level() instanceof ServerLevel welt) {
            List<ItemStack> stapel = new ArrayList<>();
            for (int i = 0; i < 4; i++) stapel.add(raster.getItem(i));
            CraftingInput eingabe = CraftingInput.of(2, 2, stapel);
            ergebnis.setItem(0, welt.recipeAccess().getRecipeFor(RecipeType.CRAFTING, eingabe, welt)
                    .map(r -> r.value().assemble(eingabe)).orElse(ItemStack.EMPTY));
        }
        super.slotsChanged(container);
    }

    /** Beim Schliessen kommt, was im Raster liegt, ins Inventar zurueck. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        ergebnis.setItem(0, ItemStack.EMPTY);
        clearContainer(player, raster);
    }

    @Override public boolean stillValid(Player player) { return true; }
    /**
     * Shift-clicking moves nothing here, unlike Minecraft's inventory menu.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}
