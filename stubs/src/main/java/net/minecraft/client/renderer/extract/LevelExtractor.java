// Stand-in for Minecraft: net.minecraft.client.renderer.extract.LevelExtractor (fills the level render state each frame).
package net.minecraft.client.renderer.extract;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public class LevelExtractor {
    /** Bloecke im Quader zum Neuzeichnen vormerken (ohne Grafik nichts). */
    public void setBlocksDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {}
    /** Ein Block hat sich geaendert: neu zeichnen (ohne Grafik nichts). */
    public void blockChanged(net.minecraft.core.BlockPos pos, int flags) {}

    /** Umriss des anvisierten Blocks: ohne Grafik nichts. */
    private void extractBlockOutline(Camera kamera, LevelRenderState zustand) {
    }
}
