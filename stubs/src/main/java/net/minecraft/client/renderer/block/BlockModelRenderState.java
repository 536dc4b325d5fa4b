// Stand-in for Minecraft: net.minecraft.client.renderer.block.BlockModelRenderState (render state of a block model).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;

public class BlockModelRenderState {
    /** Zeichnen: hier nichts. */
    public void submit(PoseStack pose, SubmitNodeCollector sammler, int licht, int overlay, int umriss) {
    }
}
