/*
 * Carries the item, display context, level and seed set by ItemModelResolver, and draws them with
 * a single renderStatic call into the collector's buffers.
 */
package de.calsator.physik.client.port;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Vereinfachtes Stand-in für ItemStackRenderState: speichert Item/Kontext/Level/Seed, die von
 * ItemModelResolver gefüllt werden, und submit() rendert über ItemRenderer#renderStatic.
 */
public final class ItemStackRenderState {
    /**
     * Starts as the empty stack, so a state that was never filled renders nothing.
     */
    ItemStack stack = ItemStack.EMPTY;
    ItemDisplayContext context = ItemDisplayContext.NONE;
    @Nullable
    Level level;
    int seed;

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
        if (!stack.isEmpty()) {
            // The stored level and seed are passed along, so model randomness follows the entity
            // id that the resolver stored as the seed.
            Minecraft.getInstance().getItemRenderer().renderStatic(stack, context, lightCoords, overlayCoords,
                    poseStack, collector.buffers(), level, seed);
        }
    }
}
