// Stand-in for Fabric API: net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Blockentitaets-Renderer je Typ; der Level-Renderer des Klienten liest sie mit {@link #alle()} (gezeichnet wird nichts). */
public final class BlockEntityRendererRegistry {
    private BlockEntityRendererRegistry() {}

    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> RENDERER = new LinkedHashMap<>();

    public static synchronized <E extends BlockEntity, S extends BlockEntityRenderState> void register(
            BlockEntityType<? extends E> type, BlockEntityRendererProvider<E, S> provider) {
        RENDERER.put(type, provider);
    }

    /**
     * alle exists only in this stub and has no counterpart in Fabric API's
     * BlockEntityRendererRegistry.
     */
    public static synchronized Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> alle() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(RENDERER));
    }
}
