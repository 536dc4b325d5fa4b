package de.calsator.physik.client.port;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Vereinfachter Stand-in-ItemModelResolver: speichert Item, Anzeigekontext, Level und Seed im
 * ItemStackRenderState; das eigentliche Rendern übernimmt ItemStackRenderState#submit über den
 * ItemRenderer.
 */
public final class ItemModelResolver {
    public static final ItemModelResolver INSTANCE = new ItemModelResolver();

    public void updateForNonLiving(ItemStackRenderState renderState, ItemStack stack, ItemDisplayContext displayContext, Entity entity) {
        renderState.stack = stack;
        renderState.context = displayContext;
        // The level and seed come from the entity, so the entity must not be null.
        renderState.level = entity.level();
        // The entity id as seed gives each entity a stable random model choice across frames.
        renderState.seed = entity.getId();
    }
}
