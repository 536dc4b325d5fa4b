/*
 * Carries a bow release: the player, the bow stack, the level, whether ammunition is present, and
 * a charge value. Listeners can read and overwrite the charge after the event is built.
 */
package de.calsator.neofab.neoforge.event.entity.player;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Ein Spieler lässt den gespannten Bogen los; die Spannzeit ist änderbar, abgebrochen fliegt kein Pfeil. */
public class ArrowLooseEvent extends PlayerEvent implements ICancellableEvent
{
    private final ItemStack bow;
    private final Level level;
    private final boolean hasAmmo;
    /**
     * Not final, unlike the other fields, because setCharge may replace it after construction.
     */
    private int charge;

    public ArrowLooseEvent(Player player, ItemStack bow, Level level, int charge, boolean hasAmmo)
    {
        super(player);
        this.bow = bow;
        this.level = level;
        this.charge = charge;
        this.hasAmmo = hasAmmo;
    }

    public int getCharge()
    {
        return charge;
    }

    /**
     * Stores the value as given, with no range check, so zero or negative charges are kept
     * unchanged.
     */
    public void setCharge(int charge)
    {
        this.charge = charge;
    }
}
