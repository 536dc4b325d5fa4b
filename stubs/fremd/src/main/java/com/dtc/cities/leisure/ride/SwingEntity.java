// Stand-in for b7-world: com.dtc.cities.leisure.ride.SwingEntity (a swing hanging from the block above its seat).
package com.dtc.cities.leisure.ride;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;

public class SwingEntity extends RideEntity {
    public SwingEntity(EntityType<? extends RideEntity> type, Level level) { super(type, level, 0.04); }

    /** Hoehe des Aufhaengepunkts ueber dem Block: bis zum ersten festen Block darueber, hoechstens 4. */
    public static double pivotHeight(BlockGetter level, BlockPos pos) {
        for (int h = 1; h <= 4; h++) if (!level.getBlockState(pos.above(h)).isAir()) return h;
        return 4;
    }

    /** Kettenlaenge zu einer Aufhaengehoehe (der Sitz haengt einen halben Block ueber dem Boden). */
    public static double chainLength(double pivotHeight) { return Math.max(0.0, pivotHeight - 0.5); }
}
