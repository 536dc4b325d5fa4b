// Stand-in for Minecraft: com.mojang.blaze3d.platform.Window (the game window (none here)).
package com.mojang.blaze3d.platform;

/**
 * This class only holds a handle here, unlike Minecraft's Window, which creates and manages the
 * actual game window.
 */
public class Window {
    private final long handle;

    public Window(long handle) {
        this.handle = handle;
    }

    public long handle() {
        return handle;
    }
}
