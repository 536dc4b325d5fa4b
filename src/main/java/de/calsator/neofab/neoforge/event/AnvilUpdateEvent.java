/*
 * Cancellable event for an anvil update. It carries the two input stacks, the entered name and the
 * player, plus an output, XP cost and material cost that handlers can overwrite. A snapshot of the
 * initial output and costs is kept as VanillaResult, so handlers can compare their changes with
 * the starting values.
 */
package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AnvilUpdateEvent extends Event implements ICancellableEvent {
    private final ItemStack links;
    private final ItemStack rechts;
    private final String name;
    private final VanillaResult vanilla;
    private final Player spieler;

    /**
     * These three start as the values passed to the constructor and are the only state handlers
     * can change.
     */
    private ItemStack ausgabe;
    private int xp;
    private int material;

    public record VanillaResult(ItemStack output, int xpCost, int materialCost) {}

    public AnvilUpdateEvent(ItemStack links, ItemStack rechts, String name, ItemStack ausgabe, int xp, int material, Player spieler) {
        this.links = links;
        this.rechts = rechts;
        this.name = name;
        this.ausgabe = ausgabe;
        this.xp = xp;
        this.material = material;
        this.spieler = spieler;

        // The output is copied so the snapshot keeps its original stack even if the live output
        // stack is later changed in place. This also means the constructor needs a non-null
        // output.
        this.vanilla = new VanillaResult(ausgabe.copy(), xp, material);
    }

    public ItemStack getLeft() { return links; }
    public ItemStack getRight() { return rechts; }
    public String getName() { return name; }
    public VanillaResult getVanillaResult() { return vanilla; }

    public ItemStack getOutput() { return ausgabe; }
    /**
     * A null argument is stored as ItemStack.EMPTY, so after this setter getOutput does not return
     * null.
     */
    public void setOutput(ItemStack stack) { ausgabe = stack == null ? ItemStack.EMPTY : stack; }
    public int getXpCost() { return xp; }
    public void setXpCost(int xp) { this.xp = xp; }
    public int getMaterialCost() { return material; }
    public void setMaterialCost(int material) { this.material = material; }
    public Player getPlayer() { return spieler; }
}
