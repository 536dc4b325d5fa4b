// Stand-in for Minecraft: com.mojang.blaze3d.platform.NativeImage (plain; only named as a type).
package com.mojang.blaze3d.platform;

/**
 * The class is empty here, unlike Minecraft's NativeImage, which holds an image's pixels in native
 * memory.
 */
public class NativeImage {
}
