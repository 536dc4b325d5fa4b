/*
 * Two injectors into the same dropResources overload share one list per call. The first diverts
 * every item entity the method would add to the level into that list, and the second hands the
 * list to CommonHooks.handleBlockDrops when the method ends. Other entities go into the world
 * unchanged.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalRef;

import de.calsator.neofab.neoforge.common.CommonHooks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drops eines abgebauten Blocks (NeoForge {@code BlockDropsEvent}): sie werden gesammelt statt
 * gleich in die Welt gesetzt; am Ende spawnt {@link CommonHooks#handleBlockDrops}, was die Zuhoerer
 * davon uebrig lassen.
 */
@Mixin(Block.class)
public abstract class BlockBeuteMixin {

    private static final String FALLEN = "dropResources(Lnet/minecraft/world/level/block/state/BlockState;"
            + "Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;"
            + "Lnet/minecraft/world/level/block/entity/BlockEntity;Lnet/minecraft/world/entity/Entity;"
            + "Lnet/minecraft/world/item/ItemStack;)V";

    @WrapOperation(method = FALLEN, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerLevel;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"))
    private static boolean neofab$sammeln(ServerLevel welt, Entity drop, Operation<Boolean> original,
            @Share("drops") LocalRef<List<ItemEntity>> drops) {
        // Anything that is not an ItemEntity goes through the original addFreshEntity call.
        if (!(drop instanceof ItemEntity gegenstand)) return original.call(welt, drop);
        // The list is created lazily, so it stays null when no item was dropped.
        if (drops.get() == null) drops.set(new ArrayList<>());
        drops.get().add(gegenstand);
        // Reports success to the caller although nothing has entered the world yet.
        return true;
    }

    /**
     * TAIL targets the final return, so every drop of the call has been collected by then. For
     * example, two dropped stacks arrive here as a list of two that vanilla never spawned.
     */
    @Inject(method = FALLEN, at = @At("TAIL"))
    private static void neofab$fallen(BlockState zustand, Level welt, BlockPos pos, BlockEntity be, Entity abbauer,
            ItemStack werkzeug, CallbackInfo ci, @Share("drops") LocalRef<List<ItemEntity>> drops) {
        // Also with no drops: a listener may add some.
        if (welt instanceof ServerLevel sw)
            CommonHooks.handleBlockDrops(sw, pos, zustand, be, drops.get() == null ? new ArrayList<>() : drops.get(), abbauer, werkzeug);
    }
}
