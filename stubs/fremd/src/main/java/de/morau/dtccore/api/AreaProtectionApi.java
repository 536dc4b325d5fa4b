// Stand-in for DTCCore (b7_core): de.morau.dtccore.api.AreaProtectionApi (protected areas; none in the stand-in).
package de.morau.dtccore.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class AreaProtectionApi {
    private AreaProtectionApi() {}

    public enum Operation { BREAK, PLACE }

    public static boolean isDenied(ServerLevel level, BlockPos pos, Operation operation, Entity actor) { return false; }
}
