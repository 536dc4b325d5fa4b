// Stand-in for Minecraft: net.minecraft.client.renderer.state.gui.GuiElementRenderState (one element of a GUI frame).
package net.minecraft.client.renderer.state.gui;

public interface GuiElementRenderState {
}
