/*
 * Renders a weapon entity lying on the ground. extractRenderState copies the item model, the
 * stack, the lying yaw, the on-ground flag and a spin angle that grows over time while the weapon
 * is in the air. submit turns the pose by yaw plus spin and first tries Arsenal's own drawing. If
 * that is absent or fails, it lays the vanilla GROUND item model flat.
 */
package de.calsator.physik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.client.vr.ArsenalVr;
import de.calsator.physik.client.vr.Waffe;
import de.calsator.physik.entity.WaffeAmBoden;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.joml.Quaternionf;

/**
 * Zeichnet eine am Boden liegende Waffe: mit Arsenal ueber dessen Darstellung,
 * sonst flach gelegt als GROUND-Item.
 */
public final class WaffeAmBodenRenderer extends EntityRenderer<WaffeAmBoden, WaffeAmBodenRenderer.State> {
    /** Drehtempo im Flug (Grad/Tick). */
    private static final float DREHSPEED = 25f;

    private final ItemModelResolver items;

    public WaffeAmBodenRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.items = context.getItemModelResolver();
        this.shadowRadius = 0.15f;
        this.shadowStrength = 0.6f;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    protected AABB getBoundingBoxForCulling(WaffeAmBoden boden) {
        // The culling box is grown by 0.5 on every side, so parts of the model that reach past the
        // entity's own box are not culled with it.
        return boden.getBoundingBox().inflate(0.5);
    }

    @Override
    public void extractRenderState(WaffeAmBoden boden, State state, float partialTick) {
        super.extractRenderState(boden, state, partialTick);
        // The resolved item model serves the vanilla path, while the raw stack is kept for
        // Arsenal's drawing.
        this.items.updateForNonLiving(state.item, boden.getItem(), ItemDisplayContext.GROUND, boden);
        state.stack = boden.getItem();
        state.yaw = boden.liegeYaw();
        state.liegt = boden.onGround();
        // Am Boden liegt sie still, in der Luft dreht sie sich.
        state.dreh = state.liegt ? 0f : (boden.getAge() + partialTick) * DREHSPEED;
    }

    @Override
    public void submit(State state, PoseStack stack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        // Drawing is skipped only when both the resolved model and the stack are empty.
        if (state.item.isEmpty() && state.stack.isEmpty()) {
            return;
        }
        stack.pushPose();
        stack.translate(0.0, state.liegt ? 0.0 : 0.1, 0.0);
        // Yaw and spin are applied together around the Y axis as one negative angle.
        stack.rotate(new Quaternionf().rotateY((float) Math.toRadians(-(state.yaw + state.dreh))));
        boolean gezeichnet = false;
        if (Waffe.arsenal()) {
            try {
                gezeichnet = ArsenalVr.bodenZeichnen(state.stack, stack, collector, state.lightCoords);
            } catch (LinkageError | RuntimeException e) {
                gezeichnet = false; // Arsenal-Darstellung nicht verfuegbar: Vanilla-Item
            }
        }
        if (!gezeichnet) {
            // Flach auf den Boden legen.
            stack.rotate(new Quaternionf().rotateX((float) Math.toRadians(90f)));
            state.item.submit(stack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        }
        // The pose is popped before super.submit, so the base renderer receives the stack without
        // this method's transforms.
        stack.popPose();
        super.submit(state, stack, collector, cameraState);
    }

    public static final class State extends EntityRenderState {
        final ItemStackRenderState item = new ItemStackRenderState();

        ItemStack stack = ItemStack.EMPTY;
        float yaw;
        float dreh;
        boolean liegt;
    }
}
