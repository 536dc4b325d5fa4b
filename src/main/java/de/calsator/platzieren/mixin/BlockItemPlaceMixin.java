package de.calsator.platzieren.mixin;

import de.calsator.platzieren.core.AutoRaise;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(BlockItem.class)
public abstract class BlockItemPlaceMixin {

    /**
     * Hebt den Kontext VOR dem Platzieren an, sodass der ganze Rest von
     * place mit der neuen Position rechnet.
     */
    @ModifyVariable(method = "place", at = @At("HEAD"), argsOnly = true)
    private BlockPlaceContext b7Platz$anheben(BlockPlaceContext kontext) {
        // Runs before the first instruction of every place call. The returned context replaces the
        // parameter for the whole method body.
        return AutoRaise.apply(kontext);
    }
}
