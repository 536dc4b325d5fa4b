// Stand-in for Minecraft: net.minecraft.client.Camera (the camera; its position).
package net.minecraft.client;

public class Camera {
    private net.minecraft.world.phys.Vec3 position = net.minecraft.world.phys.Vec3.ZERO;

    public net.minecraft.world.phys.Vec3 position() { return position; }

    /** Vor jedem Bild: die Kamera sitzt an den Augen des Wesens (ohne Fenster immer in der ersten Person). */
    public void folgen(net.minecraft.world.entity.Entity wesen) { position = wesen.getEyePosition(); }
}
