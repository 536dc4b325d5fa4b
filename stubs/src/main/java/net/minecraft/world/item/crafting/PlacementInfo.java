// Stand-in for Minecraft: net.minecraft.world.item.crafting.PlacementInfo (how the recipe book places ingredients).
package net.minecraft.world.item.crafting;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo();

    private PlacementInfo() {}
}
