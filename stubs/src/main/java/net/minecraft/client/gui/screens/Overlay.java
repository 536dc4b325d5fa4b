// Stand-in for Minecraft: net.minecraft.client.gui.screens.Overlay (a screen-wide overlay such as the loading bar).
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
