/*
 * Keeps one optional block state that Resolver.update fills in and submitMultiLayer later draws as
 * a single block through a SubmitNodeCollector. Resolver and DisplayContext hold no fields of
 * their own, so the one shared RESOLVER can serve every render state.
 */
package de.calsator.physik.client.port;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Vereinfachtes Stand-in für BlockModelRenderState: hält nur den BlockState und rendert ihn über
 * SubmitNodeCollector#submitBlock.
 */
public final class BlockModelRenderState {
    public static final Resolver RESOLVER = new Resolver();

    @Nullable
    private BlockState state;

    /**
     * A null state and an air state both count as empty, so nothing is drawn for either.
     */
    public boolean isEmpty() {
        return state == null || state.isAir();
    }

    @Nullable
    public BlockState state() {
        return state;
    }

    public void submitMultiLayer(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
        if (!isEmpty()) collector.submitBlock(poseStack, this.state, lightCoords, overlayCoords);
    }

    public static final class Resolver {
        public void update(BlockModelRenderState renderState, @Nullable BlockState state, Object context) {
            // This overwrites any earlier state, and passing null empties the render state again.
            renderState.state = state;
        }
    }

    public static final class DisplayContext {
        public static DisplayContext create() {
            return new DisplayContext();
        }
    }
}
