// Stand-in for Minecraft: net.minecraft.client.renderer.entity.EntityRenderer (draws one kind of entity; nothing is drawn here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public abstract class EntityRenderer<T, S extends EntityRenderState> {
}
