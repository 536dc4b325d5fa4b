// Stand-in for Minecraft: com.mojang.blaze3d.platform.SDLEventHandler (receives the window's input events).
package com.mojang.blaze3d.platform;

public class SDLEventHandler {
}
