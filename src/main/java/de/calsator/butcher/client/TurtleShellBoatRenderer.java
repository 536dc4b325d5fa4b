/*
 * Renders every boat it is given with one fixed texture and a BoatModel baked from the mod's
 * turtle boat layer, whatever the boat's own type. The texture and model pair is built once in the
 * constructor and returned on each call.
 */
package de.calsator.butcher.client;

import com.mojang.datafixers.util.Pair;

import de.calsator.butcher.B7Butcher;

import net.minecraft.client.model.BoatModel;
import net.minecraft.client.model.ListModel;
import net.minecraft.client.renderer.entity.BoatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.vehicle.Boat;

/**
 * Boat renderer that always uses the turtle shell texture and model layer.
 */
public final class TurtleShellBoatRenderer extends BoatRenderer {

static final ResourceLocation TEXTURE = B7Butcher.id("textures/entity/boat/turtle_shell.png");

	private final Pair<ResourceLocation, ListModel<Boat>> resources;

	public TurtleShellBoatRenderer(EntityRendererProvider.Context context) {
		// false is BoatRenderer's chest-boat flag, so this is not the chest variant.
		super(context, false);
		this.resources = Pair.of(TEXTURE, new BoatModel(context.bakeLayer(B7Client.TURTLE_BOAT_LAYER)));
	}

	@Override
	public Pair<ResourceLocation, ListModel<Boat>> getModelWithLocation(Boat boat) {
		return this.resources;
	}
}
