// Stand-in for Minecraft: net.minecraft.client.renderer.item.ItemModelResolver (fills item render states from the baked item models).
package net.minecraft.client.renderer.item;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    public void updateForNonLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, net.minecraft.world.entity.Entity owner) {
        updateForTopItem(state, stack, context, owner.level(), null, owner.getId());
    }

    public void updateForLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, LivingEntity owner) {
        updateForTopItem(state, stack, context, owner.level(), owner, owner.getId() + context.ordinal());
    }

    /** Das Modell, das der Stapel nennt (Komponente {@code item_model}, sonst die Id des Gegenstands), fuellt den Zustand. */
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Level level, LivingEntity owner, int seed) {
        state.clear();
        if (stack.isEmpty()) return;
        state.leer = false;
        // Unlike Minecraft, which reads only the item_model component and skips a stack without
        // it, this falls back to the item's registry id.
        Minecraft.getInstance().getModelManager().getItemModel(stack.getOrDefault(DataComponents.ITEM_MODEL,
                BuiltInRegistries.ITEM.getKey(stack.getItem()))).update(state, stack, this, context, level, owner, seed);
    }
}
