// Stand-in for Minecraft: net.minecraft.client.MouseHandler (mouse input; no device here).
package net.minecraft.client;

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

    private void onButton(long fenster, MouseButtonInfo taste, int aktion) {
    }

    private void onScroll(long fenster, double x, double y) {
    }
}
