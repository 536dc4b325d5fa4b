// Stand-in for Minecraft: net.minecraft.world.level.material.MapColor (a block's colour on maps).
package net.minecraft.world.level.material;

public final class MapColor {
    /**
     * Every colour here carries col 0, whereas Minecraft gives each map colour its own RGB value
     * in col, so col says nothing about the colour.
     */
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor WOOD = new MapColor(1, 0);
    public static final MapColor METAL = new MapColor(2, 0);
    public static final MapColor COLOR_RED = new MapColor(3, 0);
    public static final MapColor COLOR_BROWN = new MapColor(4, 0);
    public static final MapColor COLOR_GREEN = new MapColor(5, 0);
    public static final MapColor COLOR_PINK = new MapColor(6, 0);
    public static final MapColor COLOR_BLACK = new MapColor(7, 0);
    public static final MapColor DEEPSLATE = new MapColor(8, 0);
    public static final MapColor NETHER = new MapColor(9, 0);
    public static final MapColor QUARTZ = new MapColor(10, 0);
    public static final MapColor SAND = new MapColor(11, 0);
    public static final MapColor SNOW = new MapColor(12, 0);
    public static final MapColor STONE = new MapColor(13, 0);
    public static final MapColor WOOL = new MapColor(14, 0);
    public static final MapColor COLOR_ORANGE = new MapColor(15, 0);
    public static final MapColor COLOR_GRAY = new MapColor(21, 0);
    public static final MapColor TERRACOTTA_WHITE = new MapColor(36, 0);

    public final int id;
    public final int col;

    private MapColor(int id, int col) { this.id = id; this.col = col; }
}
