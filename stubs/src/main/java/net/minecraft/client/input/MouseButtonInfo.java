// Stand-in for Minecraft: net.minecraft.client.input.MouseButtonInfo (plain; only named as a type).
package net.minecraft.client.input;

public class MouseButtonInfo {
}
