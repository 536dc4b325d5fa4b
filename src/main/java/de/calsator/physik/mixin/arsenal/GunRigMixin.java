/*
 * Runs ArsenalVr.sichtbarkeit right after GunRig's static visibility pass, so the VR code can act
 * on the visual, pose and stack once the rig has decided which parts are shown.
 */
package de.calsator.physik.mixin.arsenal;

import de.calsator.physik.client.vr.ArsenalVr;
import de.morau.b7arsenal.client.anim.AnimClip;
import de.morau.b7arsenal.client.model.GeoPose;
import de.morau.b7arsenal.client.render.GunVisual;

import java.util.Map;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Nach jedem Sichtbarkeits-Lauf von {@code GunRig} wird {@link ArsenalVr#sichtbarkeit} aufgerufen.
 * Greift die Injection nicht (require = 0), bleibt der alte Stand — kein Crash.
 */
@Mixin(targets = "de.morau.b7arsenal.client.render.GunRig", remap = false)
public abstract class GunRigMixin {

    /**
     * The hook is placed at RETURN, so it runs after the original body has finished. The parts
     * map, clip and float are taken only to match the descriptor and are never read.
     */
    @Inject(method = "visibility(Lde/morau/b7arsenal/client/render/GunVisual;"
            + "Lde/morau/b7arsenal/client/model/GeoPose;"
            + "Lnet/minecraft/world/item/ItemStack;"
            + "Ljava/util/Map;Lde/morau/b7arsenal/client/anim/AnimClip;F)V",
            at = @At("RETURN"), require = 0)
    private static void b7physik$vr(GunVisual visual, GeoPose pose, ItemStack stack, Map<?, ?> parts,
            AnimClip clip, float t, CallbackInfo ci) {
        // Any LinkageError or RuntimeException from the VR side is swallowed, so the visibility
        // pass completes exactly as it would without this hook.
        try {
            ArsenalVr.sichtbarkeit(visual, pose, stack);
        } catch (LinkageError | RuntimeException e) {
            // nie den Waffen-Lauf killen
        }
    }
}
