// Stand-in for Minecraft: net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperties (plain; only named as a type).
package net.minecraft.client.renderer.item.properties.numeric;

public class RangeSelectItemModelProperties {
}
