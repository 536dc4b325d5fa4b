// Stand-in for Minecraft: net.minecraft.client.Camera (plain; only named as a type).
package net.minecraft.client;

public class Camera {
}
