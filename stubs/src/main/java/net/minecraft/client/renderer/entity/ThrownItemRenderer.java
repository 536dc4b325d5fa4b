// Stand-in for Minecraft: net.minecraft.client.renderer.entity.ThrownItemRenderer (draws a thrown item entity as its item; nothing is drawn here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T, EntityRenderState> {
    /**
     * Ignores the context; Minecraft takes its item model resolver from it.
     */
    public ThrownItemRenderer(EntityRendererProvider.Context context) {}
}
