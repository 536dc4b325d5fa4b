// Stand-in for b7-power: de.morau.b7power.grid.GridService (whether a region is without power).
package de.morau.b7power.grid;

import net.minecraft.server.MinecraftServer;

public final class GridService {
    private GridService() {}

    public static boolean isDark(MinecraftServer server, GridRegion region) { return region.dunkel; }
}
