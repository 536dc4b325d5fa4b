// Stand-in for Minecraft: net.minecraft.client.Camera (the camera; its position).
package net.minecraft.client;

public class Camera {
    private net.minecraft.world.phys.Vec3 position = net.minecraft.world.phys.Vec3.ZERO;

    public net.minecraft.world.phys.Vec3 position() { return position; }
}
