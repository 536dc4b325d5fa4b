// Stand-in for Vivecraft API: org.vivecraft.api.data.VRPoseHistory (recent poses of the body parts).
package org.vivecraft.api.data;

public interface VRPoseHistory {
    /** Mittlere Geschwindigkeit des Teils ueber die letzten Ticks, null ohne Daten. */
    net.minecraft.world.phys.Vec3 averageVelocity(VRBodyPart part, int ticks);
}
