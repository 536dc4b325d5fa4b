// Stand-in for Minecraft: net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider (makes a block entity renderer).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    /**
     * This returns Object, whereas Minecraft's provider returns a BlockEntityRenderer<T, S>.
     */
    Object create(Context ctx);

    class Context {
        private final net.minecraft.client.renderer.item.ItemModelResolver itemModelResolver = new net.minecraft.client.renderer.item.ItemModelResolver();

        public net.minecraft.client.renderer.item.ItemModelResolver itemModelResolver() { return itemModelResolver; }
    }
}
