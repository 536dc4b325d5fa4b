// Stand-in for Minecraft: net.minecraft.client.gui.render.pip.PictureInPictureRenderer (draws a picture inside the GUI; nothing here).
package net.minecraft.client.gui.render.pip;

import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

/**
 * Declares no rendering methods.
 */
public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> {
}
