// Stand-in for Minecraft: net.minecraft.world.entity.LinearInterpolationHandler (interpolation in equal steps).
package net.minecraft.world.entity;

import net.minecraft.core.PositionAndRotation;
import net.minecraft.world.phys.Vec3;

public final class LinearInterpolationHandler implements InterpolationHandler {
    private final Entity entity;
    private final int defaultSteps;
    private PositionAndRotation target;
    private int steps;

    private LinearInterpolationHandler(Entity entity, int steps) { this.entity = entity; this.defaultSteps = steps; }

    public static LinearInterpolationHandler create(Entity entity) { return create(entity, 3); }

    public static LinearInterpolationHandler create(Entity entity, int steps) { return new LinearInterpolationHandler(entity, steps); }

    @Override public PositionAndRotation target() {
        return target != null ? target : new PositionAndRotation(entity.position(), entity.getYRot(), entity.getXRot());
    }

    @Override public boolean interpolateTo(PositionPath path, float steps, float speedMultiplier, boolean finish) {
        target = path.target();
        this.steps = finish ? 0 : Math.max(1, steps > 0 ? Math.round(steps) : defaultSteps);
        if (this.steps == 0) { ziel(1.0); target = null; }
        return true;
    }

    @Override public void applyPredictedMovement(Vec3 delta) {
        if (target != null) target = new PositionAndRotation(target.position().add(delta), target.yRot(), target.xRot());
    }

    @Override public boolean hasActiveInterpolation() { return steps > 0; }

    @Override public void cancel() { steps = 0; target = null; }

    @Override public void interpolate() {
        if (steps <= 0 || target == null) return;
        ziel(1.0 / steps);
        if (--steps == 0) target = null;
    }

    private void ziel(double anteil) {
        Vec3 p = entity.position();
        entity.setPos(p.add(target.position().subtract(p).scale(anteil)));
        // Turns by the plain difference of the angles, so going from 170 to -170 degrees it swings
        // 340 degrees the long way; Minecraft's interpolation wraps the angles and turns only 20.
        entity.setYRot(entity.getYRot() + (float) ((target.yRot() - entity.getYRot()) * anteil));
        entity.setXRot(entity.getXRot() + (float) ((target.xRot() - entity.getXRot()) * anteil));
    }
}
