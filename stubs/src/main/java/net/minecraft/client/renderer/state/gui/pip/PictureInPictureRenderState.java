// Stand-in for Minecraft: net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState (state of a picture drawn inside the GUI).
package net.minecraft.client.renderer.state.gui.pip;

public interface PictureInPictureRenderState {
}
