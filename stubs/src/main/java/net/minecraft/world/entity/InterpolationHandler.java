// Stand-in for Minecraft: net.minecraft.world.entity.InterpolationHandler (moves a client entity smoothly towards server positions).
package net.minecraft.world.entity;

import net.minecraft.core.PositionAndRotation;
import net.minecraft.world.phys.Vec3;

public interface InterpolationHandler {
    PositionAndRotation target();

    boolean interpolateTo(PositionPath path, float steps, float speedMultiplier, boolean finish);

    void applyPredictedMovement(Vec3 delta);

    boolean hasActiveInterpolation();

    void cancel();

    /** Ein Schritt zum Ziel. */
    void interpolate();
}
