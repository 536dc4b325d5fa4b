// Stand-in for b7-power: de.morau.b7power.grid.GridRegions (which grid region holds a column; regions are laid with /b7fremd strom).
package de.morau.b7power.grid;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.MinecraftServer;

public final class GridRegions {
    private static final List<GridRegion> REGIONEN = new CopyOnWriteArrayList<>();

    private GridRegions() {}

    /** Die Region, in der die Saeule x/z liegt; null ausserhalb jedes Netzes. */
    public static GridRegion at(MinecraftServer server, int x, int z) {
        for (GridRegion r : REGIONEN) if (r.enthaelt(x, z)) return r;
        return null;
    }

    /** Legt eine Region an oder schaltet die mit denselben Grenzen um. */
    public static GridRegion setzen(int minX, int minZ, int maxX, int maxZ, boolean dunkel) {
        GridRegion neu = new GridRegion(minX, minZ, maxX, maxZ, dunkel);
        for (GridRegion r : REGIONEN)
            if (r.minX == neu.minX && r.minZ == neu.minZ && r.maxX == neu.maxX && r.maxZ == neu.maxZ) {
                r.dunkel = dunkel;
                return r;
            }
        REGIONEN.add(neu);
        return neu;
    }
}
