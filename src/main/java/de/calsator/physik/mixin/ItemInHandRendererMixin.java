/*
 * Hooks first-person hand rendering at two levels. Around the whole submitArmWithItem call it
 * shifts the pose by a per-hand VR offset, records the arm matrix for weapons, and may skip the
 * vanilla arm so that only the item is submitted. Around the inner ItemStackRenderState.submit
 * call it measures the melee pose and lets a VR weapon or a hidden held object stand in for the
 * vanilla item. Each helper call catches LinkageError and RuntimeException and then takes the
 * vanilla path, and require = 0 lets startup go on if a target is not found.
 */
package de.calsator.physik.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.B7Physik;
import de.calsator.physik.client.FirstPersonItemCompat;
import de.calsator.physik.client.VivecraftBridge;
import de.calsator.physik.client.vr.Gehalten;
import de.calsator.physik.client.vr.Haende;
import de.calsator.physik.client.vr.Nahkampf;
import de.calsator.physik.client.vr.Waffe;
import de.calsator.physik.client.vr.WaffenHaende;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Erste-Person-Hand-Rendering: VR-Waffen, versteckte gehaltene Objekte und
 * Arm-Versatz. Fehler in den VR-Pfaden fallen auf das Vanilla-Zeichnen zurueck.
 */
@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class ItemInHandRendererMixin {

    // Item-Zeichnen: misst die Nahkampf-Pose; VR-Waffe oder verstecktes
    // gehaltenes Objekt ersetzen den Vanilla-Aufruf.
    @WrapOperation(method = "submitArmWithItem",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/client/renderer/item/ItemStackRenderState;submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;III)V"),
            require = 0)
    private void b7physik$starrInVr(ItemStackRenderState state, PoseStack pose,
                                    SubmitNodeCollector collector, int light, int overlay, int tint,
                                    Operation<Void> operation,
                                    @Local(argsOnly = true) InteractionHand hand,
                                    @Local(argsOnly = true) ItemStack item) {
        // Without a local player the helpers have nothing to read, so the item is submitted
        // unchanged.
        Minecraft mc = Minecraft.getInstance();
        AbstractClientPlayer player = mc.player;
        if (player == null) {
            operation.call(state, pose, collector, light, overlay, tint);
            return;
        }
        // The context follows the physical side: main hand with a right main arm gives
        // FIRST_PERSON_RIGHT_HAND, while main hand with a left main arm, or off hand with a right
        // one, gives the left-hand context.
        ItemDisplayContext context = (hand == InteractionHand.MAIN_HAND) == (player.getMainArm() == HumanoidArm.RIGHT)
                ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        // Measuring has its own try, so a failure here still lets the replacement checks and
        // vanilla drawing run.
        try {
            Nahkampf.messen(player, item, context, pose);
        } catch (LinkageError | RuntimeException ignored) { }
        try {
            // Gehalten.verstecken is only asked when Waffe.zeichnen did not draw; either true
            // result skips the vanilla submit.
            if (Waffe.zeichnen((FirstPersonHandsAndItemsRenderer) (Object) this,
                    player, item, context, pose, collector, light)
                    || Gehalten.verstecken(player, item)) {
                return; // ersetzt das Vanilla-Zeichnen
            }
        } catch (LinkageError | RuntimeException ignored) { }
        // Also reached when either helper threw, so an exception falls back to vanilla drawing.
        operation.call(state, pose, collector, light, overlay, tint);
    }

    // Diagnose (-Db7.physik.diagarm=true): zaehlt Arm-Aufrufe je Hand und
    // loggt sie alle 0,5 s.
    private static final boolean DIAG_ARM = Boolean.getBoolean("b7.physik.diagarm");
    private static int b7physik$diagMain, b7physik$diagOff;
    private static long b7physik$diagT;

    /**
     * Counts one call per hand. Once more than 500,000,000 ns (0.5 s) have passed since the last
     * log, it writes both counts with the latest hand and item, then resets the counts and starts
     * the window from now.
     */
    private static void b7physik$diag(boolean main, ItemStack item) {
        if (main) b7physik$diagMain++; else b7physik$diagOff++;
        long now = System.nanoTime();
        if (now - b7physik$diagT > 500_000_000L) {
            B7Physik.LOGGER.info("B7PHYSIK diag arm main={} off={} (0,5 s) letzte={} {}",
                    b7physik$diagMain, b7physik$diagOff, main ? "main" : "off", item.getItem());
            b7physik$diagMain = 0;
            b7physik$diagOff = 0;
            b7physik$diagT = now;
        }
    }

    // Arm mit Item: verschiebt die Hand um den VR-Versatz und laesst
    // Waffen-Hände den Vanilla-Arm ersetzen (dann wird nur das Item gezeichnet).
    @WrapMethod(method = "submitArmWithItem", require = 0)
    private void b7physik$kollisionshand(PlayerRenderState playerRenderState,
                                         FirstPersonHandsAndItemsRenderState firstPersonRenderState,
                                         float frameInterp, float rot, InteractionHand hand,
                                         float armScale, ItemStack item, float equip,
                                         PoseStack pose, SubmitNodeCollector collector, int light,
                                         Operation<Void> original) {
        Minecraft mc = Minecraft.getInstance();
        AbstractClientPlayer player = mc.player;
        if (player == null) {
            original.call(playerRenderState, firstPersonRenderState, frameInterp, rot, hand, armScale, item, equip, pose, collector, light);
            return;
        }
        // shift stays null when the offset lookup fails, and then no translation is applied.
        Vector3f shift = null;
        try {
            shift = Haende.zeichenVersatz(hand == InteractionHand.MAIN_HAND, pose);
        } catch (LinkageError | RuntimeException ignored) { }
        boolean main = hand == InteractionHand.MAIN_HAND;
        if (DIAG_ARM) b7physik$diag(main, item);
        // This push pairs with the popPose in finally, so the offset and any pose changes below
        // cannot carry over into the other hand or later draws.
        pose.pushPose();
        try {
            // Hand-Versatz anwenden.
            if (shift != null) {
                pose.translate(shift.x, shift.y, shift.z);
            }
            // Im VR die Arm-Pose fuer die Waffe merken.
            try {
                if (VivecraftBridge.active()) {
                    // Recorded after the shift, so the stored matrix already contains the VR
                    // offset; armEnde in finally closes it for the same hand.
                    Waffe.armBeginn(main, pose.last().pose());
                }
            } catch (LinkageError | RuntimeException ignored) { }
            boolean ohneArm = false;
            try {
                // If the weapon hands replace the arm, the vanilla method is skipped entirely: no
                // arm is drawn and, for a non-empty stack, the item goes through
                // FirstPersonItemCompat instead.
                ohneArm = WaffenHaende.ersetztArm(player, hand, item);
            } catch (LinkageError | RuntimeException ignored) { }
            if (ohneArm) {
                if (!item.isEmpty()) {
                    boolean right = (hand == InteractionHand.MAIN_HAND) == (player.getMainArm() == HumanoidArm.RIGHT);
                    FirstPersonItemCompat.renderItem(
                            (FirstPersonHandsAndItemsRenderer) (Object) this, player, item,
                            right ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                            pose, collector, light);
                }
            } else if (DIAG_ARM) {
                // Wie Vanilla, Fehler zusaetzlich ins Log.
                try {
                    // Unlike the helper calls, this error is logged and rethrown, so the
                    // diagnostics leave control flow unchanged.
                    original.call(playerRenderState, firstPersonRenderState, frameInterp, rot, hand, armScale, item, equip, pose, collector, light);
                } catch (LinkageError | RuntimeException t) {
                    B7Physik.LOGGER.warn("B7PHYSIK diag arm {} Fehler {}", main ? "main" : "off", t.toString());
                    throw t;
                }
            } else {
                original.call(playerRenderState, firstPersonRenderState, frameInterp, rot, hand, armScale, item, equip, pose, collector, light);
            }
        } finally {
            try {
                // Runs even if the vanilla call threw; its own failure is swallowed so that
                // popPose still balances the push.
                Waffe.armEnde(main);
            } catch (LinkageError | RuntimeException ignored) { }
            pose.popPose();
        }
    }
}
