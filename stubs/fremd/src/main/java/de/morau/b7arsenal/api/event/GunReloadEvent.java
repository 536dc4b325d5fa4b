// Stand-in for b7_arsenal: de.morau.b7arsenal.api.event.GunReloadEvent (reload of a gun; End carries the reason).
package de.morau.b7arsenal.api.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class GunReloadEvent {
    public enum Reason { COMPLETED }

    private final Player player;
    private final ItemStack gun;

    protected GunReloadEvent(Player player, ItemStack gun) { this.player = player; this.gun = gun; }

    public ItemStack gun() { return gun; }

    public static class End extends GunReloadEvent {
        private final Reason reason;

        public End(Player player, ItemStack gun, Reason reason) { super(player, gun); this.reason = reason; }

        public Reason reason() { return reason; }
    }
}
