package de.calsator.neofab.neoforge.client.renderstate;

import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/// A modifier for the render state of a map decoration.
public interface MapDecorationRenderStateModifier {
    /**
     * Called per decoration; mapData and mapRenderState are shared by all decorations of one map.
     */
    void accept(MapItemSavedData mapData, MapRenderState mapRenderState, MapRenderState.MapDecorationRenderState decorationState);
}
