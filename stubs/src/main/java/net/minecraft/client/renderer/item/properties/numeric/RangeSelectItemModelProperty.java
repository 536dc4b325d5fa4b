// Stand-in for Minecraft: net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty (numeric item model property).
package net.minecraft.client.renderer.item.properties.numeric;

/**
 * Declares no methods, unlike Minecraft's, which has get and type.
 */
public interface RangeSelectItemModelProperty {
}
