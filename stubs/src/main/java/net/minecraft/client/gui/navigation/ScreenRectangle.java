// Stand-in for Minecraft: net.minecraft.client.gui.navigation.ScreenRectangle (plain; only named as a type).
package net.minecraft.client.gui.navigation;

/**
 * Holds no position.
 */
public class ScreenRectangle {
}
