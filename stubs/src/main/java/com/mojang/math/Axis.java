// Stand-in for Minecraft: com.mojang.math.Axis (rotations about the coordinate axes).
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /**
     * Only XP and YP are defined in this stub; Minecraft's Axis also provides XN, YN, ZN and ZP.
     */
    Axis XP = r -> new Quaternionf().rotationX(r);
    Axis YP = r -> new Quaternionf().rotationY(r);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
