// Stand-in for Minecraft: net.minecraft.client.renderer.entity.EntityRenderer (draws one kind of entity; nothing is drawn here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

/**
 * State extraction works as in Minecraft, but createRenderState gives null, whereas Minecraft
 * declares it abstract so each renderer must supply its own state.
 */
public abstract class EntityRenderer<T, S extends EntityRenderState> {
    protected float shadowRadius;
    protected float shadowStrength = 1.0F;

    /**
     * Ignores the context; Minecraft keeps its dispatcher and font from it.
     */
    protected EntityRenderer(EntityRendererProvider.Context context) {}

    protected EntityRenderer() {}

    /** Neuer, leerer Zustand (die Unterklasse legt ihn an). */
    public S createRenderState() { return null; }

    /** Huelle fuer die Sichtbarkeitspruefung. */
    protected net.minecraft.world.phys.AABB getBoundingBoxForCulling(T entity) {
        return ((net.minecraft.world.entity.Entity) entity).getBoundingBox();
    }

    /** Zustand aus dem Wesen fuellen: Ort zum Teiltakt und Licht. */
    public void extractRenderState(T entity, S state, float partialTick) {
        net.minecraft.world.entity.Entity e = (net.minecraft.world.entity.Entity) entity;
        net.minecraft.world.phys.Vec3 p = e.getPosition(partialTick);
        state.x = p.x;
        state.y = p.y;
        state.z = p.z;
        state.lightCoords = net.minecraft.util.LightCoordsUtil.getLightCoords(e.level(), e.blockPosition());
    }

    /** Zeichnen: Schatten und Name (hier nichts). */
    public void submit(S state, com.mojang.blaze3d.vertex.PoseStack pose, net.minecraft.client.renderer.SubmitNodeCollector collector,
                       net.minecraft.client.renderer.state.level.CameraRenderState camera) {}
}
