// Stand-in for Minecraft: net.minecraft.client.renderer.entity.BoatRenderer (draws a boat from a model layer; nothing is drawn here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class BoatRenderer extends EntityRenderer<net.minecraft.world.entity.vehicle.boat.Boat, EntityRenderState> {
    private final ModelLayerLocation layer;

    /**
     * Ignores the context; Minecraft bakes the boat model from it.
     */
    public BoatRenderer(EntityRendererProvider.Context context, ModelLayerLocation layer) { this.layer = layer; }
}
