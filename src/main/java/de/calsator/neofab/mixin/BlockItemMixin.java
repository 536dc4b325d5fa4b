package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.level.BlockEvent;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Feuert {@link BlockEvent.EntityPlaceEvent}, sobald ein BlockItem einen Block
 * gesetzt hat; ein abgebrochenes Ereignis nimmt das Setzen zurück.
 */
@Mixin(BlockItem.class)
public abstract class BlockItemMixin {

    /** Der Zustand an der Stelle vor dem Setzen. */
    @Unique
    private BlockState neofab$vorher;

    @Inject(method = "placeBlock", at = @At("HEAD"))
    private void neofab$vorher(BlockPlaceContext zusammenhang, BlockState zustand,
                               CallbackInfoReturnable<Boolean> rueckgabe) {
        neofab$vorher = zusammenhang.getLevel().getBlockState(zusammenhang.getClickedPos());
    }

    @Inject(method = "placeBlock", at = @At("RETURN"), cancellable = true)
    private void neofab$gesetzt(BlockPlaceContext zusammenhang, BlockState zustand,
                                CallbackInfoReturnable<Boolean> rueckgabe) {
        // Fires only when placeBlock reported success and only on the server; the client never
        // posts.
        if (!rueckgabe.getReturnValueZ() || zusammenhang.getLevel().isClientSide()) {
            return;
        }
        // The event gets the clicked position from the context and the state that was placed.
        if (Bus.GLOBAL.post(new BlockEvent.EntityPlaceEvent(
                zusammenhang.getLevel(), zusammenhang.getClickedPos(), zustand,
                zusammenhang.getPlayer())).isCanceled()) {
            // Cancelled: the old state comes back, and the false result keeps the item unused.
            zusammenhang.getLevel().setBlock(zusammenhang.getClickedPos(), neofab$vorher, Block.UPDATE_ALL);
            rueckgabe.setReturnValue(false);
        }
    }
}
