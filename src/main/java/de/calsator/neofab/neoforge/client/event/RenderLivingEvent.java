/*
 * Wraps one living-entity render call for listeners: the render state, the LivingEntityRenderer,
 * the partial tick, the pose stack and the submit node collector. The three type parameters tie
 * these together, so getRenderState returns the same S the renderer works on and getRenderer keeps
 * its full generic type. The class is abstract; Pre and Post pass their arguments unchanged to the
 * protected constructor.
 */
package de.calsator.neofab.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

/**
 * M is bounded by EntityModel<? super S>, so a model typed for a supertype of the render state S
 * is also accepted.
 */
public abstract class RenderLivingEvent<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>> extends Event {
    private final S stand;
    private final LivingEntityRenderer<T, S, M> renderer;
    private final float teil;
    private final PoseStack pose;
    private final SubmitNodeCollector sammler;

    protected RenderLivingEvent(S stand, LivingEntityRenderer<T, S, M> renderer, float teil, PoseStack pose, SubmitNodeCollector sammler) {
        this.stand = stand;
        this.renderer = renderer;
        this.teil = teil;
        this.pose = pose;
        this.sammler = sammler;
    }

    public S getRenderState() {
        return stand;
    }

    public LivingEntityRenderer<T, S, M> getRenderer() {
        return renderer;
    }

    public float getPartialTick() {
        return teil;
    }

    public PoseStack getPoseStack() {
        return pose;
    }

    public SubmitNodeCollector getSubmitNodeCollector() {
        return sammler;
    }

    /**
     * Only Pre implements ICancellableEvent; Post repeats the same type bounds without it.
     */
    public static class Pre<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>> extends RenderLivingEvent<T, S, M> implements ICancellableEvent {
        public Pre(S stand, LivingEntityRenderer<T, S, M> renderer, float teil, PoseStack pose, SubmitNodeCollector sammler) {
            super(stand, renderer, teil, pose, sammler);
        }
    }

    public static class Post<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>> extends RenderLivingEvent<T, S, M> {
        public Post(S stand, LivingEntityRenderer<T, S, M> renderer, float teil, PoseStack pose, SubmitNodeCollector sammler) {
            super(stand, renderer, teil, pose, sammler);
        }
    }
}
