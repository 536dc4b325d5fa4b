// Stand-in for dtczombie: de.morau.dtczombie.client.DtcZombieRenderer (draws a zombie; nothing is drawn here).
package de.morau.dtczombie.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

public class DtcZombieRenderer {
    public void submit(LivingEntityRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {}
}
