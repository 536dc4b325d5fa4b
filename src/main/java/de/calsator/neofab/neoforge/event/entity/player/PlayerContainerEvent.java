/*
 * Wraps a player opening or closing a container menu. The abstract base keeps the
 * AbstractContainerMenu. Open and Close add no state and differ only in type, so listeners tell
 * the two apart by the class they subscribe to.
 */
package de.calsator.neofab.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Ein Spieler öffnet ({@link Open}) oder schließt ({@link Close}) ein Menü. */
public abstract class PlayerContainerEvent extends PlayerEvent
{
    /**
     * Final and set once; neither subclass adds fields of its own.
     */
    private final AbstractContainerMenu container;

    protected PlayerContainerEvent(Player player, AbstractContainerMenu container)
    {
        super(player);
        this.container = container;
    }

    public static class Open extends PlayerContainerEvent
    {
        public Open(Player player, AbstractContainerMenu container)
        {
            super(player, container);
        }
    }

    public static class Close extends PlayerContainerEvent
    {
        public Close(Player player, AbstractContainerMenu container)
        {
            super(player, container);
        }
    }
}
