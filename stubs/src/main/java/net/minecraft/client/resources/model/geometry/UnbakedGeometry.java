// Stand-in for Minecraft: net.minecraft.client.resources.model.geometry.UnbakedGeometry (model geometry before baking).
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.block.dispatch.ModelState;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelDebugName;
import net.minecraft.client.resources.model.sprite.TextureSlots;

public interface UnbakedGeometry {
    QuadCollection bake(TextureSlots texturen, ModelBaker backer, ModelState zustand, ModelDebugName name);
}
