// Stand-in for DTCCore (b7_core): de.morau.dtccore.api.ScentApi (noise and scent sources zombies follow).
package de.morau.dtccore.api;

import de.morau.dtccore.survival.scent.ScentType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class ScentApi {
    private ScentApi() {}

    public static void add(ServerLevel level, ScentType type, Vec3 pos, double strength, double range, int ticks, boolean outdoor) {}
}
