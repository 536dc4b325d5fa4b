/*
 * Wraps the part-model lookup in the furniture mod's renderer so that parts MarkenModell marks
 * hidden at a block position are replaced by null. The decor variant receives a typed entity, but
 * this one receives any BlockEntity, since only its position is needed. The model Identifier is
 * checked as a string, and the original lookup runs only for parts that are not hidden. With
 * require = 0 and @Pseudo, the game still loads when the furniture mod or that call is missing.
 */
package de.calsator.behelf.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import de.calsator.behelf.client.MarkenModell;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/** Blendet Modellteile aus, die an dieser Position als versteckt markiert sind. */
@Pseudo
@Mixin(targets = "de.morau.dtcfurniture.client.FurnitureRenderer", remap = false)
public abstract class FurnitureRendererMixin {
    @WrapOperation(
            method = "extractRenderState(Lnet/minecraft/world/level/block/entity/BlockEntity;Lde/morau/dtcfurniture/client/FurnitureRenderer$State;FLnet/minecraft/world/phys/Vec3;Lnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lde/morau/dtcfurniture/client/PartModels;get(Lnet/minecraft/resources/Identifier;)Lnet/minecraft/client/renderer/block/dispatch/BlockStateModelPart;"
            ),
            require = 0
    )
    private BlockStateModelPart b7behelf$ohneTuer(
            Identifier model,
            Operation<BlockStateModelPart> original,
            @Local(argsOnly = true) BlockEntity be) {
        // MarkenModell is keyed by the id's string form plus the entity's position; a null id goes
        // straight to the original lookup.
        if (model != null && MarkenModell.versteckt(be.getBlockPos(), model.toString()))
            return null;

        // Any part that is not hidden keeps its normal model, because the same id is passed on.
        return original.call(model);
    }
}
