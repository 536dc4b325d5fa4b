// Stand-in for Minecraft: net.minecraft.client.renderer.item.ItemModelResolver (fills item render states from item models).
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    /** Ohne Modelle: der Zustand haelt nur, ob es etwas zu zeigen gibt. */
    public void updateForNonLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, net.minecraft.world.entity.Entity owner) {
        state.leer = stack.isEmpty();
    }

    public void updateForLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, LivingEntity owner) {
        state.leer = stack.isEmpty();
    }

    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Level level, LivingEntity owner, int seed) {
        state.leer = stack.isEmpty();
    }
}
