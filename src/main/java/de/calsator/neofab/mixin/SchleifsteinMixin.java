/*
 * Wraps GrindstoneMenu.computeResult so that OnPlaceItem listeners can block or replace the
 * grindstone output.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.GrindstoneEvent;

import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/** Schleifstein (NeoForge {@code GrindstoneEvent.OnPlaceItem}). */
@Mixin(GrindstoneMenu.class)
public abstract class SchleifsteinMixin {

    @WrapMethod(method = "computeResult")
    private ItemStack neofab$schleifen(ItemStack top, ItemStack bottom, Operation<ItemStack> original) {
        // Vanilla runs directly when hat returns false or both input stacks are empty.
        if (!Bus.GLOBAL.hat(GrindstoneEvent.OnPlaceItem.class) || (top.isEmpty() && bottom.isEmpty())) {
            return original.call(top, bottom);
        }
        var ereignis = Bus.GLOBAL.post(new GrindstoneEvent.OnPlaceItem(top, bottom, -1));
        // Cancellation returns ItemStack.EMPTY, so no output is produced.
        if (ereignis.isCanceled()) return ItemStack.EMPTY;
        // An empty listener output means no override, and vanilla computes the result. A non-empty
        // output replaces it.
        return ereignis.getOutput().isEmpty() ? original.call(top, bottom) : ereignis.getOutput();
    }
}
