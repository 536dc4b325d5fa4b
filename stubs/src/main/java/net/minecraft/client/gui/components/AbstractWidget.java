// Stand-in for Minecraft: net.minecraft.client.gui.components.AbstractWidget (a widget on a screen).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class AbstractWidget implements GuiEventListener {
}
