package de.calsator.neofab.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Cancellable. All values are set once in the constructor and exposed read-only.
 */
public class RenderArmEvent extends Event implements ICancellableEvent {
	
	private final PoseStack pose;
	private final SubmitNodeCollector sammler;
	private final int licht;
	private final Identifier haut;
	private final boolean aermel;
	private final PlayerRenderState stand;
	private final HumanoidArm arm;
	private final ModelPart teil;
	
	/**
	 * Parameter names do not match their role: model is the skin texture, armor the sleeve flag,
	 * pStack the render state, slot the arm and baked the model part.
	 */
	public RenderArmEvent(PoseStack p, SubmitNodeCollector n, int l,
			Identifier model, boolean armor, PlayerRenderState pStack, HumanoidArm slot, ModelPart baked) {
		this.pose = p;
		this.sammler = n;
		this.licht = l;
		this.haut = model;
		this.aermel = armor;
		this.stand = pStack;
		this.arm = slot;
		this.teil = baked;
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
	
	/**
	 * The light value is returned exactly as the constructor received it.
	 */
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
