// Stand-in for b7_arsenal: de.morau.b7arsenal.api.event.GunRecoilEvent (recoil of a shot; listeners may scale the camera kick).
package de.morau.b7arsenal.api.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class GunRecoilEvent {
    private final Player shooter;
    private final ItemStack gun;
    public float pitchScale = 1f;
    public float yawScale = 1f;

    public GunRecoilEvent(Player shooter, ItemStack gun) { this.shooter = shooter; this.gun = gun; }

    public Player shooter() { return shooter; }
    public ItemStack gun() { return gun; }
}
