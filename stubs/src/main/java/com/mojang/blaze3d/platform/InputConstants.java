// Stand-in for Minecraft: com.mojang.blaze3d.platform.InputConstants (keyboard and mouse key codes).
package com.mojang.blaze3d.platform;

public class InputConstants {
    /** Eine Taste. */
    public static class Key {
    }
}
