// Stand-in for Minecraft: net.minecraft.world.item.BoneMealItem (bone meal that makes crops grow).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties properties) { super(properties); }

    /** Laesst die Pflanze an der Stelle wachsen; im Stand-in waechst nichts (keine Pflanzen), also false. */
    public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) { return false; }
}
