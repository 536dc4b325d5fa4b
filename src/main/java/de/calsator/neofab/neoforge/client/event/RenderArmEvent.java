/*
 * Cancellable event that bundles the inputs for rendering a player's arm: pose stack, submit-node
 * collector, packed light, skin texture, sleeve flag, player render state, which arm and the model
 * part. All fields are final and are set once in the constructor, and the getters only return
 * them. Listeners can therefore change the state of mutable objects such as the shared pose stack,
 * but they cannot replace any value.
 */
package de.calsator.neofab.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;

public class RenderArmEvent extends Event implements ICancellableEvent {
	
	private final PoseStack pose;
	private final SubmitNodeCollector sammler;
	/**
	 * Packed light coordinates stored as one int and passed through unchanged.
	 */
	private final int licht;
	private final Identifier haut;
	private final boolean aermel;
	private final PlayerRenderState stand;
	private final HumanoidArm arm;
	private final ModelPart teil;
	
	/**
	 * No argument is checked, so a null value is stored as-is and later returned by its getter.
	 */
	public RenderArmEvent(PoseStack pose, SubmitNodeCollector sammler, int licht,
			Identifier haut, boolean aermel, PlayerRenderState stand, HumanoidArm arm, ModelPart teil) {
		this.pose = pose;
		this.sammler = sammler;
		this.licht = licht;
		this.haut = haut;
		this.aermel = aermel;
		this.stand = stand;
		this.arm = arm;
		this.teil = teil;
	}
	
	public HumanoidArm getArm() {
		return arm;
	}
	
	public PoseStack getPoseStack() {
		return this.pose;
	}
	
	public SubmitNodeCollector getSubmitNodeCollector() {
		return this.sammler;
	}
	
	public int getLightCoords() {
		return this.licht;
	}
	
	public Identifier getSkinTexture() {
		return this.haut;
	}
	
	public boolean hasSleeve() {
		return this.aermel;
	}
	
	public ModelPart getArmPart() {
		return this.teil;
	}
	
	public PlayerRenderState getPlayerRenderState() {
		return this.stand;
	}
	
}
