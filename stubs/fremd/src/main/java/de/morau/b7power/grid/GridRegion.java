// Stand-in for b7-power: de.morau.b7power.grid.GridRegion (a region of the power grid: a rectangle of columns, powered or dark).
package de.morau.b7power.grid;

public final class GridRegion {
    final int minX, minZ, maxX, maxZ;
    /** Ohne Strom: das Netz der Region liefert gerade nichts. */
    boolean dunkel;

    GridRegion(int minX, int minZ, int maxX, int maxZ, boolean dunkel) {
        this.minX = Math.min(minX, maxX); this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX); this.maxZ = Math.max(minZ, maxZ);
        this.dunkel = dunkel;
    }

    boolean enthaelt(int x, int z) { return x >= minX && x <= maxX && z >= minZ && z <= maxZ; }

    @Override public String toString() { return minX + " " + minZ + " " + maxX + " " + maxZ + (dunkel ? " dunkel" : " versorgt"); }
}
