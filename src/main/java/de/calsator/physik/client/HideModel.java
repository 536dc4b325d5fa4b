/*
 * Wraps a block model so that positions listed in SwingManager.hiddenView produce no parts and no
 * shared geometry key. Every other position renders through the delegate unchanged. wrapped lets
 * callers check whether a state's model has been replaced by this wrapper. Particle material and
 * material flags always go to the delegate, hidden or not.
 */
package de.calsator.physik.client;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.BrueckeKlient;
import de.calsator.neofab.neoforge.client.model.DelegateBlockStateModel;

import org.jspecify.annotations.Nullable;

/// Unsichtbare Steine: umhuellt BlockStateModels und laesst im Client die Flaechen
/// der Positionen aus [SwingManager#hiddenView] weg; Block, Kollision
/// (liegt in der BlockState-Shape, nicht im Modell) und Interaktion bleiben unangetastet.
public final class HideModel extends DelegateBlockStateModel {

    HideModel(BlockStateModel delegate) {
        super(delegate);
    }

    /// Prueft, ob das Modell dieses Zustands umhuellt ist
    public static boolean wrapped(BlockState state) {
        // Any exception while reaching the model set counts as not wrapped.
        try {
            return Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state)
                    instanceof HideModel;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean hidden(BlockAndTintGetter level, BlockPos pos) {
        // Bewegte Bloecke (MovingBlockRenderState) bleiben immer sichtbar
        if (level instanceof MovingBlockRenderState) return false;
        // The set holds positions packed with BlockPos.asLong, so lookups must use the same
        // packing.
        LongOpenHashSet view = SwingManager.hiddenView;
        // An empty set means nothing is hidden and returns before the hash lookup.
        return !view.isEmpty() && view.contains(pos.asLong());
    }

    @Override
    @Deprecated
    public void collectParts(RandomSource random, List<BlockStateModelPart> out) {
        delegate.collectParts(random, out); // Position unbekannt: im Zweifel sichtbar
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state,
                             RandomSource random, List<BlockStateModelPart> out) {
        // A hidden position leaves out untouched, so the block draws no faces there.
        if (!hidden(level, pos)) Bruecke.collectParts(delegate, level, pos, state, random, out);
    }

    @Override
    public @Nullable Object createGeometryKey(BlockAndTintGetter level, BlockPos pos,
                                              BlockState state, RandomSource random) {
        // Versteckte Steine bekommen keinen gemeinsamen Geometrie-Schluessel
        return hidden(level, pos) ? null : BrueckeKlient.geometryKey(delegate, level, pos, state, random);
    }

    @Override
    @Deprecated
    public Material.Baked particleMaterial() {
        return delegate.particleMaterial();
    }

    @Override
    public Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        // Particles and flags ignore hiddenView, so a hidden block still gives the delegate's
        // particle texture.
        return BrueckeKlient.particleMaterial3(delegate, level, pos, state);
    }

    @Override
    @Deprecated
    public int materialFlags() {
        return delegate.materialFlags();
    }

    @Override
    public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        return BrueckeKlient.materialFlags3(delegate, level, pos, state);
    }
}
