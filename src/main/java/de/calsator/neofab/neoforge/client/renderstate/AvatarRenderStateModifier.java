/*
 * Base type for adjusting an AvatarRenderState from its entity, which must be both an Avatar and a
 * ClientAvatarEntity.
 */
package de.calsator.neofab.neoforge.client.renderstate;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

/**
 * A modifier for an avatar's render state.
 */
public abstract class AvatarRenderStateModifier {
    public abstract <T extends Avatar & ClientAvatarEntity> void accept(T entity, AvatarRenderState state);
}
