package de.calsator.neofab;

import de.calsator.neofab.neoforge.client.IArmPoseTransformer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;

/** Wendet erweiterte Armposen an. */
public final class ArmPosen
{
	private ArmPosen()
	{}

	/**
	 * Eine erweiterte Pose bietet ihren Transformator per EnumErweiterung; der erste
	 * gefundene wird angewandt. Nicht erweiterte Posen beruehren das Modell nicht.
	 */
	public static void anwenden(final HumanoidModel<?> model, final HumanoidRenderState state,
		final HumanoidModel.ArmPose pose, final HumanoidArm arm)
	{
		// Null means the pose is not extended, and the model is left untouched.
		final Object[] eintraege = EnumErweiterung.parameter(pose);
		if (eintraege == null)
			return;
		for (final Object p : eintraege)
		{
			// Parameters of other types are skipped. If none is a transformer, nothing is applied.
			if (p instanceof final IArmPoseTransformer t)
			{
				t.applyTransform(model, state, arm);
				return;
			}
		}
	}
}
