// Stand-in: Minecraft (net.minecraft.world.entity.Pose), Geruest.
package net.minecraft.world.entity;

/**
 * An empty class here; in Minecraft Pose is an enum of poses such as standing and crouching.
 */
public class Pose {
}
