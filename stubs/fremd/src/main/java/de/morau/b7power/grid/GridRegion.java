// Stand-in for b7-power: de.morau.b7power.grid.GridRegion (a region of the power grid).
package de.morau.b7power.grid;

public final class GridRegion {}
