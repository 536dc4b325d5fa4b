// Stand-in for Minecraft: net.minecraft.client.renderer.rendertype.LayeringTransform (depth layering of a render type).
package net.minecraft.client.renderer.rendertype;

public enum LayeringTransform {
    NO_LAYERING, VIEW_OFFSET_Z_LAYERING
}
