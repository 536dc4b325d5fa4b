// Stand-in for Minecraft: net.minecraft.client.MouseHandler (mouse input; no device here).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos;
    private boolean links, rechts, mitte;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isLeftPressed() { return links; }
    public boolean isRightPressed() { return rechts; }
    public boolean isMiddlePressed() { return mitte; }

    /** Das Fenster meldet eine Maustaste gedrueckt (1) oder losgelassen (0); ohne Geraet kommt sie nur hierueber. */
    public void taste(long fenster, MouseButtonInfo taste, int aktion) {
        onButton(fenster, taste, aktion);
    }

    /** Maustaste (1 links, 2 Mitte, 3 rechts): gehalten oder nicht; ohne offenen Bildschirm wird die Belegung gesetzt, ein Druck gezaehlt. */
    private void onButton(long fenster, MouseButtonInfo taste, int aktion) {
        boolean unten = aktion == 1;
        switch (taste.button()) {
            case 1 -> links = unten;
            case 2 -> mitte = unten;
            case 3 -> rechts = unten;
            default -> { }
        }
        if (minecraft.gui.screen() != null) return;
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(taste.button());
        KeyMapping.set(key, unten);
        if (unten) KeyMapping.click(key);
    }

    /**
     * The body is empty, so scrolling does nothing, while Minecraft scrolls the open screen or
     * moves the selected hotbar slot.
     */
    private void onScroll(long fenster, double x, double y) {
    }
}
