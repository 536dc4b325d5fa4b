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

    /** Wie das Spiel: der alte Bildschirm geht, der neue baut sich auf. Ohne Fenster steht, was er zeigt, auf stdout. */
    public void setScreen(Screen neu) {
        Screen alt = screen;
        if (alt != null && alt != neu) alt.removed();
        this.screen = neu;
        if (neu == null) return;
        neu.init(net.minecraft.client.Minecraft.getInstance(), 320, 240);
        zeigen(neu);
    }

    /** Titel und Bedienelemente des Bildschirms, nummeriert (die Konsole waehlt sie so). */
    public static void zeigen(Screen s) {
        System.out.println("[Bildschirm] " + s.getTitle().getString());
        var kinder = s.children();
        for (int i = 0; i < kinder.size(); i++)
            if (kinder.get(i) instanceof net.minecraft.client.gui.components.AbstractWidget w) System.out.println("[Bildschirm] " + i + ": " + w);
    }
}
