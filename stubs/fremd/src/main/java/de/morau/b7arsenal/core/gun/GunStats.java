// Stand-in for b7_arsenal: de.morau.b7arsenal.core.gun.GunStats (effective stats of a gun with its attachments).
package de.morau.b7arsenal.core.gun;

import de.morau.b7arsenal.core.data.GunDef;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class GunStats {
    public FireMode mode = FireMode.SEMI;
    public int burstCount, pellets = 1;
    public float intervalMs, burstIntervalMs, burstCooldownMs, recoilPitch;
    public boolean silenced;
    public GunDef.MeleeData melee;

    /** Werte der Waffe im Stack, null wenn keine. */
    public static GunStats of(ItemStack stack, Player player) { return null; }
}
