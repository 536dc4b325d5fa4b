// Stand-in for b7-power: de.morau.b7power.grid.GridRegions (which grid region holds a column).
package de.morau.b7power.grid;

import net.minecraft.server.MinecraftServer;

public final class GridRegions {
    private GridRegions() {}

    public static GridRegion at(MinecraftServer server, int x, int z) { return null; }
}
