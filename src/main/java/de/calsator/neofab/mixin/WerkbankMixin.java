/*
 * Runs after AnvilMenu.createResult has computed the output and costs. It rebuilds an
 * AnvilUpdateEvent from both inputs, the name, the computed output, the XP and material costs and
 * the player. It then writes the event's outcome back into the output slot and cost fields and
 * broadcasts the change.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.AnvilUpdateEvent;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * verlinkt {@link AnvilUpdateEvent} an {@link AnvilMenu#createResult()}. Hängt
 * <em>nach</em> der Ureigenschaft ({@code @Inject} {@code RETURN}), sodass die berechneten Felder
 * ({@code cost}, {@code repairItemCountCost}, {@code itemName}) vorliegen.
 * Das Ergebnis des Ereignisses wird in den Ausgabeplatz und die Kostenfelder übernommen.
 */
@Mixin(AnvilMenu.class)
public abstract class WerkbankMixin extends ItemCombinerMenu {
    /**
     * Shadow fields map to AnvilMenu's own fields, so reads and writes here change the menu's real
     * state.
     */
    @Shadow private int repairItemCountCost;
    @Shadow private String itemName;
    @Shadow @Final private DataSlot cost;

    /**
     * A mixin class is never instantiated; this constructor exists only to satisfy
     * ItemCombinerMenu's constructor so the class compiles.
     */
    private WerkbankMixin() { super(null, 0, (Inventory) null, null, null); }

    @Inject(method = "createResult", at = @At("RETURN"))
    private void neofab$amboss(CallbackInfo info) {
        // No listener leaves the vanilla result untouched and skips building the event.
        if (!Bus.GLOBAL.hat(AnvilUpdateEvent.class)) return;

        ItemStack links = this.inputSlots.getItem(0);
        ItemStack rechts = this.inputSlots.getItem(1);
        // With an empty left input, the event is not posted and the vanilla result stays.
        if (links.isEmpty()) return;

        // A null item name is passed as an empty string, so handlers never see null.
        AnvilUpdateEvent ereignis = new AnvilUpdateEvent(
            links, rechts,
            this.itemName == null ? "" : this.itemName,
            this.resultSlots.getItem(0),
            this.cost.get(),
            this.repairItemCountCost,
            this.player);

        ereignis = Bus.GLOBAL.post(ereignis);

        // Canceling clears the output and sets both XP and material cost to 0.
        if (ereignis.isCanceled()) {
            this.resultSlots.setItem(0, ItemStack.EMPTY);
            this.cost.set(0);
            this.repairItemCountCost = 0;
        } else {
            // Otherwise the handler's output and costs replace the vanilla values, even if
            // unchanged.
            this.resultSlots.setItem(0, ereignis.getOutput());
            this.cost.set(ereignis.getXpCost());
            this.repairItemCountCost = ereignis.getMaterialCost();
        }
        // Sends the changed slot and cost data slot to the menu's listeners; without it, the
        // client would keep showing the vanilla result.
        this.broadcastChanges();
    }
}
