// Stand-in for Minecraft: net.minecraft.client.gui.Gui (the in-game HUD and the open screen).
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    private volatile Screen screen;

    /** Der offene Bildschirm oder null. */
    public Screen screen() {
        return screen;
    }

    /** Eine Ueberlagerung (Laden, Neuladen) oder null; hier keine. */
    public net.minecraft.client.gui.screens.Overlay overlay() { return null; }

    public void setScreen(Screen neu) {
        this.screen = neu;
    }
}
