// Stand-in for Minecraft: net.minecraft.client.model.EntityModel (model of an entity).
package net.minecraft.client.model;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public abstract class EntityModel<T extends EntityRenderState> {
}
