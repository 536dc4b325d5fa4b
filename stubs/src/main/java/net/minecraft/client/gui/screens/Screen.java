// Stand-in for Minecraft: net.minecraft.client.gui.screens.Screen (a GUI screen; nothing is drawn).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class Screen implements GuiEventListener {
}
