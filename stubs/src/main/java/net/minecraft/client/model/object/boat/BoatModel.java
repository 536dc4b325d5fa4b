// Stand-in for Minecraft: net.minecraft.client.model.object.boat.BoatModel (the boat geometry; plain here).
package net.minecraft.client.model.object.boat;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class BoatModel {
    /**
     * An empty definition, no geometry.
     */
    public static LayerDefinition createBoatModel() { return new LayerDefinition(); }
}
