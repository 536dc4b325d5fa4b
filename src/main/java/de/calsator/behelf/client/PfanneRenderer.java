/*
 * Draws the item stacks held in the four slots of a pan block entity. extractRenderState resolves
 * each non-empty slot into an item render state and records its position from PfanneBlock.platz,
 * the slot number and the block's facing yaw. submit then lays each item flat at that spot,
 * slightly raised per slot, scaled down and tilted by a fixed angle per slot.
 */
package de.calsator.behelf.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import de.calsator.behelf.block.PfanneBlock;
import de.calsator.behelf.block.PfanneBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Zeigt die Gegenstände auf den belegten Plätzen der Pfanne. */
public class PfanneRenderer implements BlockEntityRenderer<PfanneBlockEntity, PfanneRenderer.Zustand> {

    /**
     * Uniform scale applied to every item.
     */
    private static final float GROESSE = 0.4f;
    // festes Kippen pro Platz
    private static final float[] DREH = {8f, -11f, -5f, 13f};

    private final ItemModelResolver items;

    public PfanneRenderer(BlockEntityRendererProvider.Context ctx) {
        this.items = ctx.itemModelResolver();
    }

    @Override
    public Zustand createRenderState() {
        return new Zustand();
    }

    @Override
    public void extractRenderState(PfanneBlockEntity be, Zustand stand, float frame,
                                   Vec3 kamera, ModelFeatureRenderer.@Nullable CrumblingOverlay bruch) {
        BlockEntityRenderer.super.extractRenderState(be, stand, frame, kamera, bruch);
        var zustand = be.getBlockState();
        stand.blick = -zustand.getValue(PfanneBlock.FACING).toYRot();
        // Position-derived seed plus the slot index gives each slot its own seed, stable from
        // frame to frame.
        int samen = (int) be.getBlockPos().asLong();
        var stuecke = new ArrayList<ItemStackRenderState>();
        var plaetze = new ArrayList<double[]>();
        // stuecke and plaetze grow together, so equal indexes belong together; the slot number is
        // stored as the third value because skipped empty slots make list index and slot number
        // differ.
        for (int i = 0; i < 4; i++) {
            if (!be.items().get(i).isEmpty()) {
                var aufbereitet = new ItemStackRenderState();
                items.updateForTopItem(aufbereitet, be.items().get(i), ItemDisplayContext.FIXED,
                        be.getLevel(), null, samen + i);
                stuecke.add(aufbereitet);
                var lage = PfanneBlock.platz(zustand, i);
                // [x, z, Platz]
                plaetze.add(new double[] {lage[0], lage[1], i});
            }
        }
        stand.stuecke = stuecke;
        stand.plaetze = plaetze;
    }

    @Override
    public void submit(Zustand stand, PoseStack pose, SubmitNodeCollector sammler, CameraRenderState kamera) {
        for (int i = 0; i < stand.stuecke.size(); i++) {
            var stueck = stand.stuecke.get(i);
            // States whose resolved model is empty are skipped.
            if (stueck.isEmpty()) continue;
            var p = stand.plaetze.get(i);
            int platz = (int) p[2];
            pose.pushPose();
            // Each slot sits 0.003 higher than the one before, so slot 2 sits at 0.0805 and
            // overlapping items get different heights.
            pose.translate(p[0], 0.0745 + platz * 0.003, p[1]);
            pose.rotate(Axis.YP.rotationDegrees(stand.blick + DREH[platz]));
            // A 90 degree turn about X lays the item flat.
            pose.rotate(Axis.XP.rotationDegrees(90f));
            pose.scale(GROESSE, GROESSE, GROESSE);
            stueck.submit(pose, sammler, stand.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            pose.popPose();
        }
    }

    public static class Zustand extends BlockEntityRenderState {
        /**
         * Empty defaults make submit draw nothing before any extraction has run.
         */
        List<ItemStackRenderState> stuecke = List.of();
        List<double[]> plaetze = List.of();
        float blick;
    }
}
