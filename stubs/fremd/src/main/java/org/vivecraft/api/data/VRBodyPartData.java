// Stand-in for Vivecraft API: org.vivecraft.api.data.VRBodyPartData (pose of one body part).
package org.vivecraft.api.data;

public interface VRBodyPartData {
    /** Rollwinkel in Bogenmass. */
    double getRoll();

    net.minecraft.world.phys.Vec3 getPos();

    /** Blickrichtung des Teils. */
    net.minecraft.world.phys.Vec3 getDir();

    org.joml.Quaternionfc getRotation();
}
