/*
 * Hooks two points of the model reload. At the start of the static loadModels it hands the block
 * and item atlas preparations to Modelle.merke, and at the end of apply it posts
 * ModelEvent.BakingCompleted with this manager. Because merke runs at HEAD, the preparations are
 * stored before loadModels does any of its own work.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.Modelle;
import de.calsator.neofab.neoforge.client.event.ModelEvent;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.block.LoadedBlockModels;
import net.minecraft.client.renderer.texture.SpriteLoader;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * ModelManager-Gerüst:
 * <ul>
 *   <li>LoadModels: merkt die beiden Atlas-Vorbereitungen
 *       ({@link Modelle#merke}) VOR dem Bau.</li>
 *   <li>Apply: meldet danach {@link ModelEvent.BakingCompleted}.</li>
 * </ul>
 */
@Mixin(ModelManager.class)
public abstract class ModelManagerMixin {

    /**
     * Only block and items are used. The other parameters are listed because the injector
     * signature has to match loadModels.
     */
    @Inject(method = "loadModels", at = @At("HEAD"))
    private static void neofab$atlas(SpriteLoader.Preparations block,
                                     SpriteLoader.Preparations items,
                                     ModelBakery bakery,
                                     LoadedBlockModels bakedBlockModels,
                                     Object2IntMap<BlockState> blockModelIds,
                                     EntityModelSet entityModels,
                                     Executor executor,
                                     CallbackInfoReturnable<CompletableFuture<?>> cir) {
        Modelle.merke(block, items);
    }

    /**
     * At TAIL, apply has finished, so listeners see the manager after the new models are in place.
     */
    @Inject(method = "apply", at = @At("TAIL"))
    private void neofab$fertig(CallbackInfo ci) {
        Bus.GLOBAL.post(new ModelEvent.BakingCompleted((ModelManager) (Object) this));
    }
}
