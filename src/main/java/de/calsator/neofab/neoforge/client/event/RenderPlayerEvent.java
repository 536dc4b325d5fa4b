/*
 * Narrows RenderLivingEvent to avatars. The constructors take an AvatarRenderState and an
 * AvatarRenderer<T>, where T must be both an Avatar and a ClientAvatarEntity. getRenderState is
 * overridden to return AvatarRenderState, and Pre and Post keep the parent's split of cancellable
 * Pre and plain Post.
 */
package de.calsator.neofab.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

public abstract class RenderPlayerEvent<T extends Avatar & ClientAvatarEntity>
        extends RenderLivingEvent {
    protected RenderPlayerEvent(AvatarRenderState stand, AvatarRenderer<T> renderer, float teil, PoseStack pose, SubmitNodeCollector sammler) {
        super(stand, renderer, teil, pose, sammler);
    }

    /**
     * The cast holds for every instance of this class, because each constructor here accepts only
     * an AvatarRenderState and the parent returns the stored value unchanged.
     */
    @Override
    public AvatarRenderState getRenderState() {
        return (AvatarRenderState) super.getRenderState();
    }

    public static class Pre<T extends Avatar & ClientAvatarEntity> extends RenderPlayerEvent<T> implements ICancellableEvent {
        public Pre(AvatarRenderState stand, AvatarRenderer<T> renderer, float teil, PoseStack pose, SubmitNodeCollector sammler) {
            super(stand, renderer, teil, pose, sammler);
        }
    }

    public static class Post<T extends Avatar & ClientAvatarEntity> extends RenderPlayerEvent<T> {
        public Post(AvatarRenderState stand, AvatarRenderer<T> renderer, float teil, PoseStack pose, SubmitNodeCollector sammler) {
            super(stand, renderer, teil, pose, sammler);
        }
    }
}
