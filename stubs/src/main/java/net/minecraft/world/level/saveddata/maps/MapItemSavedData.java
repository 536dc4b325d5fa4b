// Stand-in: Minecraft (net.minecraft.world.level.saveddata.maps.MapItemSavedData), Geruest.
package net.minecraft.world.level.saveddata.maps;

/**
 * Empty here, unlike Minecraft, where it holds a map's centre, scale, colours and markers.
 */
public class MapItemSavedData {
}
