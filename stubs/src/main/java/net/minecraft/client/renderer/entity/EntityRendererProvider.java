// Stand-in for Minecraft: net.minecraft.client.renderer.entity.EntityRendererProvider (makes an entity renderer).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context ctx);

    /**
     * Holds only the model set; Minecraft's context also carries dispatchers, resources and font.
     */
    class Context {
        private final EntityModelSet modelSet;

        public Context(EntityModelSet modelSet) {
            this.modelSet = modelSet;
        }

        public EntityModelSet getModelSet() {
            return modelSet;
        }

        public net.minecraft.client.renderer.item.ItemModelResolver getItemModelResolver() {
            return net.minecraft.client.Minecraft.getInstance().getItemModelResolver();
        }
    }
}
