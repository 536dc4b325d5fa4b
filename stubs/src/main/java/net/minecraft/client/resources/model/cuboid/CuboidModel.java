// Stand-in for Minecraft: net.minecraft.client.resources.model.cuboid.CuboidModel (plain; only named as a type).
package net.minecraft.client.resources.model.cuboid;

public class CuboidModel {
}
