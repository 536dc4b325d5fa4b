package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Gefeuert, nachdem Vanilla den Umriss des anvisierten Blocks fuer das Bild vorbereitet hat.
 * Abbrechen loescht den Umriss, so dass keiner gezeichnet wird.
 */
public class ExtractBlockOutlineRenderStateEvent extends Event implements ICancellableEvent {

    /**
     * Takes the full NeoForge argument list. No listener reads the values yet, so only the
     * cancel state is kept.
     */
    public ExtractBlockOutlineRenderStateEvent(ClientLevel level, BlockPos pos, BlockState state,
            BlockHitResult hitResult, boolean isTranslucent, boolean highContrast, Camera camera,
            LevelRenderState levelRenderState) {
    }
}
