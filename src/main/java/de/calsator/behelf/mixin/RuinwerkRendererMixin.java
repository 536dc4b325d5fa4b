/*
 * Wraps the part lookup in the ruinwerk mod's motion renderer, which asks for parts by plain name
 * rather than by Identifier. The wrapper hands that name unchanged, together with the entity's
 * position, to MarkenModell.versteckt. A hit yields null in place of the part, and any other name
 * goes to the original lookup. Because require = 0 and @Pseudo are set, the game still loads when
 * the target class or call is absent.
 */
package de.calsator.behelf.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import de.calsator.behelf.client.MarkenModell;
import de.morau.dtcruinwerk.motion.MotionBlockEntity;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/** Blendet Modellteile aus, die an dieser Position als versteckt markiert sind. */
@Pseudo
@Mixin(targets = "de.morau.dtcruinwerk.client.MotionRenderer", remap = false)
public abstract class RuinwerkRendererMixin {
    @WrapOperation(
            method = "extractRenderState(Lde/morau/dtcruinwerk/motion/MotionBlockEntity;Lde/morau/dtcruinwerk/client/MotionRenderer$State;FLnet/minecraft/world/phys/Vec3;Lnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lde/morau/dtcruinwerk/client/PartModels;get(Ljava/lang/String;)Lnet/minecraft/client/renderer/block/dispatch/BlockStateModelPart;"
            ),
            require = 0
    )
    private BlockStateModelPart b7behelf$ohneTuer(
            String teil,
            Operation<BlockStateModelPart> original,
            @Local(argsOnly = true) MotionBlockEntity be) {
        // The name is passed as is, without conversion, so hidden entries for this renderer must
        // use the renderer's own part names.
        if (teil != null && MarkenModell.versteckt(be.getBlockPos(), teil))
            return null;

        // Names that are not hidden, and a null name, reach the real lookup unchanged.
        return original.call(teil);
    }
}
