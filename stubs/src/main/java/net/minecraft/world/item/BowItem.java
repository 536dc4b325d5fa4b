// Stand-in for Minecraft: net.minecraft.world.item.BowItem (a bow: draw while using, loose on release; arrows are not modelled).
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Item.Properties properties) { super(properties); }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    /** Loslassen: Spannzeit, daraus die Kraft; unter 0.1 kein Schuss. Der Bogen nutzt sich ab. */
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player)) return false;
        Player player = (Player) entity;
        int charge = this.getUseDuration(stack, entity) - timeLeft;
        if (charge < 0) return false;
        float power = getPowerForTime(charge);
        if (power < 0.1F) return false;
        // Only the bow's durability drops; no arrow is needed or fired. In Minecraft, a release
        // needs ammunition and shoots it.
        if (!level.isClientSide()) stack.hurtAndBreak(1, player, net.minecraft.world.entity.EquipmentSlot.MAINHAND);
        return true;
    }

    public static float getPowerForTime(int charge) {
        float f = charge / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }
}
