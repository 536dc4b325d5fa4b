// Stand-in for Minecraft: net.minecraft.client.resources.model.cuboid.CuboidRotation (rotation of a cuboid model element).
package net.minecraft.client.resources.model.cuboid;

public class CuboidRotation {
}
