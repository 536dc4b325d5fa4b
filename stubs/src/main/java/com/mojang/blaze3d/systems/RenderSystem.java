// Stand-in for Minecraft: com.mojang.blaze3d.systems.RenderSystem (render thread helpers; no window here, so no events).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.SDLEventHandler;

public final class RenderSystem {
    private RenderSystem() {}

    /** Ereignisse des Fensters abholen und verteilen (ohne Fenster keine). */
    public static void pumpEvents(SDLEventHandler handler) {}

    /** Ereignisse nur abholen (ohne Fenster keine). */
    public static void pollEvents(SDLEventHandler handler) {}
}
