// Stand-in for dtczombie: de.morau.dtczombie.client.ZombieCorpseRenderer (draws a corpse through the zombie renderer; mixin target).
package de.morau.dtczombie.client;

import com.mojang.blaze3d.vertex.PoseStack;
import de.morau.dtczombie.dismember.ZombieCorpseEntity;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

public class ZombieCorpseRenderer {
    private final DtcZombieRenderer zombie = new DtcZombieRenderer();

    public static class State extends LivingEntityRenderState {}

    public void extractRenderState(ZombieCorpseEntity entity, State state, float partialTick) {}

    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        zombie.submit(state, pose, collector, camera);
    }
}
